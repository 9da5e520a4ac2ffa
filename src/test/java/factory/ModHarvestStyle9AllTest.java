/*
 * Tests the "all accounts" screen of harvest style 9. The screen has a left list of sorts and an
 * account list for the selected sort. Both tests open the screen through Go2Util and poll the main
 * looper until a ModHarvestStyle9SubscribeListAdapter with at least two accounts shows up
 * somewhere in the view tree. The second test first puts a subscription column at the head of the
 * server's live sort list, and its finally block takes that column out again.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.ModHarvestStyle9AllActivity;
import com.zenbefen.android.factory.adapter.ModHarvestStyle9SubscribeListAdapter;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ModHarvestStyle9AllTest {

    /**
     * Starts the shared stub server once for the whole class, before either test opens the screen.
     */
    @BeforeClass
    public static void startServer() throws InterruptedException {
        Servers.start();
    }

    /**
     * Searches depth-first, in child order, for a RecyclerView backed by the subscribe list
     * adapter. It returns the first match found, or null if none is found.
     */
    private static ModHarvestStyle9SubscribeListAdapter accounts(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof ModHarvestStyle9SubscribeListAdapter) {
            return (ModHarvestStyle9SubscribeListAdapter) ((RecyclerView) root).getAdapter();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ModHarvestStyle9SubscribeListAdapter found = accounts(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void allAccountsShowTheSortsAndTheFirstSortsAccounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, Go2Util.join("harvest9", "ModHarvestStyle9All", null), "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModHarvestStyle9AllActivity activity = Robolectric.buildActivity(ModHarvestStyle9AllActivity.class, intent).setup().get();
        RecyclerView sorts = activity.findViewById(R.id.list_left_rcy);
        ModHarvestStyle9SubscribeListAdapter adapter = null;
        // The adapter may not exist yet when the screen opens, so each pass searches again. The
        // loop runs up to 200 passes of 30 ms, until the adapter holds two accounts.
        for (int i = 0; i < 200 && (adapter == null || adapter.getAdapterItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            adapter = accounts(activity.findViewById(android.R.id.content));
        }
        // Two sorts come from the server.
        assertEquals(2, sorts.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (Object o : adapter.getItems()) names.add(((SubscribeBean) o).getName());
        assertEquals(List.of("江城发布", "江城交警"), names);
    }

    @Test
    public void aSubscriptionColumnFirstOpensTheSecondColumn() throws Exception {
        // The returned array is the server's live sort list, so the changes below are what the
        // screen loads.
        JsonArray sorts = Servers.start().list("factory.harvest.sorts");
        JsonObject mine = new JsonObject();
        mine.addProperty("id", "0");
        mine.addProperty("name", "我的订阅");
        sorts.add(mine);
        // the subscription column comes first
        for (int i = sorts.size() - 1; i > 0; i--) sorts.set(i, sorts.get(i - 1));
        sorts.set(0, mine);
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(Go2Util.goTo(app, Go2Util.join("harvest9", "ModHarvestStyle9All", null), "", "", new Bundle()));
            Intent intent = shadowOf(app).getNextStartedActivity();
            ModHarvestStyle9AllActivity activity = Robolectric.buildActivity(ModHarvestStyle9AllActivity.class, intent).setup().get();
            ModHarvestStyle9SubscribeListAdapter adapter = null;
            for (int i = 0; i < 200 && (adapter == null || adapter.getAdapterItemCount() < 2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
                adapter = accounts(activity.findViewById(android.R.id.content));
            }
            List<String> names = new ArrayList<>();
            for (Object o : adapter.getItems()) names.add(((SubscribeBean) o).getName());
            // the second column's (政务) accounts
            assertEquals(List.of("江城发布", "江城交警"), names);
        } finally {
            // JsonArray.remove(JsonElement) drops the first element equal to the added column,
            // which leaves [A, B] again.
            sorts.remove(mine);
        }
    }
}
