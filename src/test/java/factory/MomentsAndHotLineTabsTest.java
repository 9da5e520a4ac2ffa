/*
 * Makes two checks on fragments nested inside fragments. First, the moments tab fragment's child
 * pages must be exactly the views its ViewPager holds, in order. Second, backing out of the
 * hot-line tabs screen must finish the host and then tear it down without throwing. The first test
 * hosts the fragment in a plain FragmentActivity. The second reaches its screen through Go2Util
 * and the intent Robolectric records.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.ModMomentsStyle2Fragment;
import com.zenbefen.android.factory.base.BaseFragmentActivity;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.Servers;
import support.Views;

/** Fragments inside fragments: the moments tabs' pages, and backing out of the hot-line tabs. */
@RunWith(RobolectricTestRunner.class)
public class MomentsAndHotLineTabsTest {

    @BeforeClass
    public static void startServer() {
        // Starts the test server once for the class, before either test.
        Servers.start();
    }

    @Test
    public void momentsTabsPagesAddedDuringOnCreateViewAreInThePager() throws Exception {
        Bundle extra = new Bundle();
        // The same sign is supplied in two places: under the "extra" bundle of the host intent and
        // in the fragment arguments.
        extra.putString("sign", "moments2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("extra", extra)).setup().get();
        ModMomentsStyle2Fragment fragment = new ModMomentsStyle2Fragment();
        Bundle args = new Bundle();
        args.putString("sign", "moments2");
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view tree exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Measures and lays out the whole tree, so the pager's children are in place before they
        // are looked up.
        Views.layout(host.getWindow().getDecorView());
        ViewPager pager = Views.find(host.getWindow().getDecorView(), ViewPager.class);
        assertNotNull(pager);
        // all three pages (offscreen limit = page count) have their views in the pager
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Compares by identity: each pager child must be the view of the child fragment at the
            // same index.
            assertTrue(pager.getChildAt(i) == fragment.getChildFragmentManager().getFragments().get(i).getView());
        }
    }

    @Test
    public void backingOutOfTheHotLineTabsClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Go2Util must accept the bare "hotline" link with empty and null extras.
        assertTrue(Go2Util.goTo(app, "hotline", "", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<BaseFragmentActivity> screen = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
        // Runs pending fragment transactions and posted work first, so back is pressed on a fully
        // built screen.
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the tabs screen must finish the activity itself, not only pop a fragment.
        assertTrue(screen.get().isFinishing());
        // the tabs' fragment is detached with the screen (it reads its child manager's field as it goes)
        screen.pause().stop().destroy();
    }
}
