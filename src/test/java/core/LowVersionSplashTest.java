/*
 * Runs the launch flow with only AdaptLowVersionSplashInterceptor. After one looper drain it
 * checks that the container holds exactly one view while the flow is not yet complete. It then
 * checks that advancing the main looper's time lets the flow finish.
 */
package core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.interceptor.launcher.AdaptLowVersionSplashInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import launchflow.Chain;
import launchflow.InterceptorRegistry;

/**
 * The launch flow's splash for systems below Android 12 (SplashActivity adds it only there): the splash
 * view stays 400 ms, then the flow goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LowVersionSplashTest {
    @Test
    public void theSplashShowsThenTheFlowGoesOn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        AtomicBoolean done = new AtomicBoolean();
        InterceptorRegistry.INSTANCE.clear();
        InterceptorRegistry.INSTANCE.add(new AdaptLowVersionSplashInterceptor());
        InterceptorRegistry.INSTANCE.addOnCompleteListener(host, finished -> {
            if (Boolean.TRUE.equals(finished)) done.set(true);
            return kotlin.Unit.INSTANCE;
        });
        InterceptorRegistry.INSTANCE.start(new Chain(container, null));
        shadowOf(Looper.getMainLooper()).idle();
        // A single drain does not end the stage, which shows that it waits on a delay rather than
        // finishing at once.
        assertTrue(container.getChildCount() == 1);
        assertFalse(done.get());

        // Each round sleeps 50 ms and moves the main looper 100 ms forward, so 20 rounds give 2 s
        // of looper time, well past the 400 ms stay.
        for (int i = 0; i < 20 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.get());
    }
}
