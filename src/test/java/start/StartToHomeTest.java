/*
 * Shares two helpers with ScreenWalkTest and checks the launch path by a direct click. startSplash
 * brings up the stub back end and the AndroidX startup initializers before the splash activity is
 * built. settle then drains the main looper in timed rounds, so that work posted with delays, or
 * finished on other threads, has run before the test asserts. The test clicks the agree button and
 * checks that the next started intent names the home activity.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenbefen.android.lib_architecture.splash.SplashActivity;
import com.zenbefen.android.mod_home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The launcher's flow: splash, the privacy policy agreed, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {
    static void settle() throws InterruptedException {
        // Each of the 10 rounds runs what is due, gives other threads 50 ms of real time to post
        // back, and then advances the looper clock by 500 ms. In total that is 5 s of looper time
        // for about half a second of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /** The stand-in back end and the app's initializers, then the launcher's splash, settled. */
    static SplashActivity startSplash() throws InterruptedException {
        try {
            StubServer.start();
        } catch (IllegalStateException alreadyServed) {
            // another test serves the port
        }
        // The startup provider is set up before the activity is built, so the app's initializers
        // have run by the time the splash screen starts.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return splash;
    }

    @Test
    public void agreeingOnTheSplashOpensHome() throws Exception {
        SplashActivity splash = startSplash();

        View agree = splash.findViewById(com.zenbefen.android.lib_architecture.R.id.confirm);
        assertNotNull(agree);
        // performClick bypasses touch dispatch, so this test passes even if the button is covered;
        // ScreenWalkTest checks that case.
        agree.performClick();
        settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
