/*
 * Robolectric tests for the moments home fragment, hosted in a plain FragmentActivity whose intent
 * carries the fragment's own argument bundle under extra. Each test starts the stub server and may
 * put attributes into the map that ConfigureUtils returns for moments2, removing them in finally.
 * It then shows the fragment, lays out the window and finds the tabs by walking the view tree for
 * moments_tab_text views. The checks cover tab titles and page count, tab clicks moving the
 * ViewPager, the publish button opening the event editor, and a plate-select event moving the
 * inner column pager.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.ModEventStyle1EditActivity;
import com.zenbefen.android.factory.ModMomentsStyle2Fragment;
import com.zenbefen.android.factory.ModMomentsStyle2NewFragment;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModMomentsStyle2FragmentTest {

    @Test
    public void columnTabsTurnThePages() throws Exception {
        StubServer.start();
        FragmentActivity host = showMomentsHome();
        // Idling finishes any work posted to the main looper during setup before the view tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<TextView> tabs = new ArrayList<>();
        // collect visits children in index order, so the titles follow the order of the view
        // hierarchy.
        collect(host.getWindow().getDecorView(), tabs);
        List<String> titles = new ArrayList<>();
        for (TextView t : tabs) titles.add(t.getText().toString());
        // With default attributes there are three tabs, in this order.
        assertEquals(List.of("最新动态", "好友动态", "我的动态"), titles);

        ViewPager pager = Views.find(host.getWindow().getDecorView(), ViewPager.class);
        assertNotNull(pager);
        assertEquals(0, pager.getCurrentItem());
        ((View) tabs.get(2).getParent()).performClick();
        // The pager must already have moved when the click returns, since no looper idle runs in
        // between.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((View) tabs.get(2).getParent()).isSelected());
    }

    @Test
    public void eventColumnWithoutFriendsHasATabForEachPage() throws Exception {
        StubServer.start();
        // Keys put into this map change the moments2 configuration for the fragment built next.
        // The finally block removes them so the other tests see the defaults.
        Map<String, String> data = ConfigureUtils.getModuleData("moments2");
        // With friend dynamics off and the event column on, the titles change and there are still
        // three pages.
        data.put("attrs/showFriendDynamics", "0");
        data.put("attrs/showEventColumn", "1");
        try {
            FragmentActivity host = showMomentsHome();
            shadowOf(Looper.getMainLooper()).idle();

            List<TextView> tabs = new ArrayList<>();
            collect(host.getWindow().getDecorView(), tabs);
            List<String> titles = new ArrayList<>();
            for (TextView t : tabs) titles.add(t.getText().toString());
            // pages: the moments, the events, mine
            assertEquals(List.of("动态", "活动", "我的"), titles);
            // The pager adapter's page count must match the three tabs.
            assertEquals(3, Views.find(host.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        } finally {
            data.remove("attrs/showFriendDynamics");
            data.remove("attrs/showEventColumn");
        }
    }

    @Test
    public void aSingleSendTypeOpensItsOwnEditor() throws Exception {
        StubServer.start();
        Map<String, String> data = ConfigureUtils.getModuleData("moments2");
        data.put("attrs/sendType", "event");
        // A non-empty user token is set for the publish click and reset to empty in finally.
        Variable.SETTING_USER_TOKEN = "tok-1001";
        try {
            FragmentActivity host = showMomentsHome();
            shadowOf(Looper.getMainLooper()).idle();
            host.findViewById(R.id.iv_moment2_publish).performClick();
            // The next activity the host starts must be the event editor.
            assertEquals(ModEventStyle1EditActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            data.remove("attrs/sendType");
            Variable.SETTING_USER_TOKEN = "";
        }
    }

    @Test
    public void aPlatePickedFromAllPlatesOpensItsOwnTabBesideTheHotOne() throws Exception {
        StubServer.start();
        Map<String, String> data = ConfigureUtils.getModuleData("moments2");
        // hotColumnFixation is set to 1 so that the hot column stays as a tab of its own, which
        // shifts the picked plate's index.
        data.put("attrs/hotColumnFixation", "1");
        try {
            FragmentActivity host = showMomentsHome();
            // Views.settle(10) runs before the fragments are looked up, so the child fragment and
            // its column pager exist.
            Views.settle(10);
            // The fragment was added to android.R.id.content, so it is found there. Its first
            // child fragment is taken as the one that owns the column pager.
            ModMomentsStyle2Fragment fragment = (ModMomentsStyle2Fragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
            ModMomentsStyle2NewFragment forums = (ModMomentsStyle2NewFragment) fragment.getChildFragmentManager().getFragments().get(0);

            // Posts the plate_select event with action exitAllPlateActivity and value 0, standing
            // for the first plate picked on the all-plates screen.
            EventUtil.getInstance().post("plate_select", "exitAllPlateActivity", 0);
            Views.settle(2);
            // 最新, 最热, then the first plate
            assertEquals(2, forums.mColumnViewpager.getCurrentItem());
        } finally {
            data.remove("attrs/hotColumnFixation");
        }
    }

    /** The moments home in a host started through Go2Util, whose bundle it carries as "extra". */
    private static FragmentActivity showMomentsHome() {
        // The same bundle becomes the host intent's extra and the fragment's arguments. Its sign
        // selects the moments2 module data.
        Bundle extra = new Bundle();
        extra.putString("sign", "moments2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new android.content.Intent().putExtra("extra", extra)).setup().get();
        ModMomentsStyle2Fragment fragment = new ModMomentsStyle2Fragment();
        fragment.setArguments(extra);
        // commitNow attaches the fragment synchronously, so its views exist when the decor view is
        // laid out next.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Laying out gives the tabs and pages their bounds before the tests click them.
        Views.layout(host.getWindow().getDecorView());
        return host;
    }

    /**
     * Depth-first walk that adds every TextView with the moments_tab_text id, checking each view
     * before its children and visiting children in index order. Any view group is descended into
     * whether or not it matched.
     */
    private static void collect(View root, List<TextView> out) {
        if (root instanceof TextView && root.getId() == R.id.moments_tab_text) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), out);
        }
    }
}
