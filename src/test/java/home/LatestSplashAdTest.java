/*
 * Feeds a launch-ad configuration to LaunchAdResultHandler, waits until ConfigCenter's launch
 * download LiveData holds a value, then opens HomeActivity and checks that a LatestSplashAdDialog
 * shows that ad. The order matters: the download must finish before HomeActivity starts, because
 * the home screen is expected to take the value, leaving the LiveData null, and to set
 * splashAdShowing to true. Clicking the skip view must then close the dialog and set the flag back
 * to false.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.framework.LaunchAdResultHandler;
import com.zenbefen.android.mod_home.activity.HomeActivity;
import com.zenbefen.android.mod_home.dialog.LatestSplashAdDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** A launch ad downloaded during the run plays once over the home screen; skipping it closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class LatestSplashAdTest {
    /**
     * Runs once for the class, so the local server behind the ad's url is up before any test asks
     * for it.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aNewlyDownloadedLaunchAdPlaysOverHome() throws Exception {
        // Registers the androidx startup provider under the app's authority so its initializers
        // run as they would at launch.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
        String url = "http://127.0.0.1:18080/download/launch-3.jpg";
        // Clearing the LiveData first makes the loop below wait for this run's download rather
        // than for a value left by an earlier test.
        ConfigCenter.INSTANCE.getLaunchDownloadLiveData().setValue(null);
        LaunchAdResultHandler.INSTANCE.invoke("{\"launch\":[{\"url\":\"" + url + "\",\"mtype\":\"image\",\"link\":\"\"}]}");
        // Polls at most 100 times, 100 ms apart (about 10 seconds in all), draining the main
        // looper each round so a posted LiveData update can land; it stops early once a value
        // appears.
        for (int i = 0; i < 100 && ConfigCenter.INSTANCE.getLaunchDownloadLiveData().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LatestSplashAdDialog dialog = (LatestSplashAdDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("LatestSplashAdDialog");
        assertNotNull(dialog);
        assertEquals(url, dialog.getLaunchList().get(0).getUrl());
        assertEquals(Boolean.TRUE, ConfigCenter.INSTANCE.splashAdShowing().getValue());
        assertNull(ConfigCenter.INSTANCE.getLaunchDownloadLiveData().getValue());

        // The skip view lives in the dialog's own window, not in the activity's views, so it is
        // looked up through the dialog's decor view.
        View skip = dialog.getDialog().getWindow().getDecorView().findViewById(R.id.skip);
        skip.performClick();
        // Dismissal may be posted, so the looper is drained up to ten times, 50 ms apart, until
        // the dialog is gone or hidden.
        for (int i = 0; i < 10 && dialog.getDialog() != null && dialog.getDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertEquals(Boolean.FALSE, ConfigCenter.INSTANCE.splashAdShowing().getValue());
        // Runs the activity through pause, stop and destroy so it and its dialog do not outlive
        // the test.
        controller.pause().stop().destroy();
    }
}
