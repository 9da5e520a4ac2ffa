package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.startup.UtilsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.AppRouter;

/**
 * The route stages UtilsInitializer registers: an ARouter path opens its page, an address for
 * another app goes to the system, and a path nobody knows is left unhandled.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteInterceptorsTest {
    @Test
    public void pathsAndOtherAppsAddressesAreOpened() {
        new UtilsInitializer().create(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertTrue(AppRouter.navigate("/home/default?tab=2", activity));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenbefen.android.mod_home.activity.HomeActivity", home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("tab"));

        assertTrue(AppRouter.navigate("tel:10086", activity));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertFalse(AppRouter.navigate("/nowhere/page", activity));
    }

    /** A page option with no number in it stays text instead of stopping the route. */
    @Test
    public void aPageOptionWithoutANumberStaysText() {
        new UtilsInitializer().create(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(AppRouter.navigate("/home/default?hiddenTitle=&tab=2", activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("hiddenTitle"));
    }
}
