/*
 * Helpers the maps tests share: open the applet with map m1 inserted, find that map's fragment,
 * call the applet's bridge and wait for its answer, and wait on search result lists. An instance
 * keeps answer, the one-element array AppletCalls.send hands back and fills later;
 * callAllowingScope replaces it, and await settles the main looper until that slot is filled or
 * the round limit is reached. The static helpers need no instance.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvonix.mop.plugins.maps.R;
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter;
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import applet.AppletCalls;
import support.Views;

/** Calls into an opened applet's API manager (AppletApi2) as the service bridge does, for the maps tests. */
final class MapsCalls {
    /**
     * An empty slot until the first call, so await on an instance that has made no call gives null
     * after its rounds.
     */
    String[] answer = new String[1];

    /**
     * The insert openWithMap sends: map m1 centred at 31.3464, 118.3708 at scale 14 in a 300 by
     * 200 box at the page's top left; the map tests read these values back.
     */
    static final String MAP = "{\"mapId\":\"m1\",\"latitude\":31.3464,\"longitude\":118.3708,\"scale\":14,"
            + "\"style\":{\"left\":0,\"top\":0,\"width\":300,\"height\":200}}";

    /**
     * Opens the applet that shows pages (once per test JVM: a second applet run stops at the sdkcore), shows its
     * entry page and inserts the map m1 as the page's script does.
     */
    static AppletCalls openWithMap() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        applet.page("insertNativeMap", MAP);
        for (int i = 0; i < 10; i++) AppletCalls.idle(); // the map is made after the insert's answer
        return applet;
    }

    static androidx.fragment.app.Fragment map(AppletCalls applet) {
        // The map's fragment carries the map id as its tag; the lookup gives null when no map m1
        // has been added to the host activity.
        return applet.activity.getSupportFragmentManager().findFragmentByTag("m1");
    }

    /** Calls [event] as the service bridge does, taps 允许 on the scope dialog and answers what came back (may be null). */
    String callAllowingScope(AppletCalls applet, String event, String params) throws Exception {
        answer = applet.send(event, params);
        settle();
        Dialog scope = ShadowDialog.getLatestDialog();
        // A dialog that is missing, already closed or lacking the button is left alone, so a call
        // that asks no scope goes straight on to the wait.
        if (scope != null && scope.isShowing()) {
            View allow = withText(scope.getWindow().getDecorView(), "允许");
            if (allow != null) allow.performClick();
        }
        // Waits up to 20 settles, each 200 ms of looper time and a 20 ms sleep, and stops as soon
        // as the slot holds an answer.
        for (int i = 0; i < 20 && answer[0] == null; i++) settle();
        return answer[0];
    }

    String await() throws Exception {
        // The same wait for a call already made, with a longer limit of 50 settles.
        for (int i = 0; i < 50 && answer[0] == null; i++) settle();
        return answer[0];
    }

    void awaitItems(RecyclerView list) throws Exception {
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // Waits, up to 50 settles, until the list has rows and its footer adapter has stopped
        // loading; the adapter is read again each round so a replacement set on the list is
        // followed.
        for (int i = 0; i < 50 && (adapter.getDataCount() == 0 || ((com.syvonix.mop.plugins.maps.adapter.FooterAdapter) adapter).isLoading()); i++) {
            settle();
            adapter = (MultiTypeAdapter) list.getAdapter();
        }
    }

    java.util.List<String> names(RecyclerView list) {
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            // Every row is cast to SearchItem, so this suits only lists of search results.
            names.add(((com.syvonix.mop.plugins.maps.adapter.search.SearchItem) adapter.getItem(i)).getData().getName());
        }
        return names;
    }

    private static View withText(View view, String text) {
        // Depth first: the first TextView whose whole text equals the given text, or null when
        // none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    void settle() throws InterruptedException {
        try {
            // idleFor moves the looper's clock on 200 ms and runs everything that falls due, so
            // delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        } catch (LinkageError noNative) {
            // the sdkcore stand-in answers only the SM3 digest
        }
        // The real sleep gives background threads time to post their results before the next
        // round.
        Thread.sleep(20);
    }
}
