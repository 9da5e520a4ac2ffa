/*
 * Robolectric tests of ShortcutRouteActivity. Launched with isShortcut true and an outlink, it
 * hands the outlink to the app's router and finishes. Without the flag, it starts nothing and
 * still finishes. Each test first runs UtilsInitializer.create, so the routes are registered
 * before the activity reads its intent. Idling the main looper lets posted routing work run before
 * the started intent is read.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.lib_architecture.base.ShortcutRouteActivity;
import com.zenbefen.android.lib_architecture.startup.UtilsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A home-screen shortcut starts ShortcutRouteActivity with its outlink, which the app's router opens. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutRouteTest {
    @Test
    public void aShortcutLaunchOpensItsOutlink() {
        new UtilsInitializer().create(RuntimeEnvironment.getApplication());
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), ShortcutRouteActivity.class)
                .putExtra("isShortcut", true)
                .putExtra("outlink", "/home/default?tab=1");

        ShortcutRouteActivity activity = Robolectric.buildActivity(ShortcutRouteActivity.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The outlink's query tab=1 reaches the opened page as the string extra tab.
        assertEquals("com.zenbefen.android.mod_home.activity.HomeActivity", opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("tab"));
        assertTrue(activity.isFinishing());
    }

    /** A launch that is no shortcut opens nothing and leaves no empty screen behind. */
    @Test
    public void aLaunchWithoutTheShortcutFlagClosesItself() {
        new UtilsInitializer().create(RuntimeEnvironment.getApplication());
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), ShortcutRouteActivity.class)
                .putExtra("outlink", "/home/default?tab=1");

        ShortcutRouteActivity activity = Robolectric.buildActivity(ShortcutRouteActivity.class, plain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The only difference from the first test is the missing isShortcut extra, so the flag
        // alone decides whether the outlink is opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
