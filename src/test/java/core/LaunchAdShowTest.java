/*
 * The first test downloads a launch ad, then runs the launch flow with only
 * AdvertisementInterceptor. It checks that a CustomSplashPagerLayout fills the container and that
 * its skip button finishes the flow. The second test builds the layout directly from one parsed
 * Launch with countdown and skip flags. It then counts how often the finish callback fires after a
 * skip made while the timer runs.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.framework.LaunchAdResultHandler;
import com.zenbefen.android.lib_architecture.interceptor.launcher.AdvertisementInterceptor;
import com.zenbefen.android.lib_architecture.interceptor.launcher.custom.CustomSplashPagerLayout;
import com.zenbefen.android.lib_architecture.model.Launch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import launchflow.Chain;
import launchflow.InterceptorRegistry;
import server.StubServer;

/** A launch ad downloaded on an earlier start is shown by the launch flow; its skip button ends the stage. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdShowTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aDownloadedLaunchAdShowsAndSkipGoesOn() throws Exception {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
        String url = "http://127.0.0.1:18080/download/launch-2.jpg";
        // The download state is reset to null first, so the wait below cannot stop early on a
        // value left by an earlier test in the same process.
        ConfigCenter.INSTANCE.getLaunchDownloadLiveData().setValue(null);
        LaunchAdResultHandler.INSTANCE.invoke("{\"launch\":[{\"url\":\"" + url + "\",\"mtype\":\"image\",\"link\":\"/home/default\"}]}");
        for (int i = 0; i < 100 && ConfigCenter.INSTANCE.getLaunchDownloadLiveData().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        AtomicBoolean done = new AtomicBoolean();
        InterceptorRegistry.INSTANCE.clear();
        // Only the ad stage is registered after clearing the shared registry, so completion can
        // come from that stage alone.
        InterceptorRegistry.INSTANCE.add(new AdvertisementInterceptor());
        InterceptorRegistry.INSTANCE.addOnCompleteListener(host, finished -> {
            if (Boolean.TRUE.equals(finished)) done.set(true);
            return kotlin.Unit.INSTANCE;
        });
        InterceptorRegistry.INSTANCE.start(new Chain(container, null));
        support.Views.layout(container);

        assertTrue(container.getChildAt(0) instanceof CustomSplashPagerLayout);
        View skip = container.findViewById(R.id.skip);
        assertNotNull(skip);
        skip.performClick();
        // Completion after the skip is awaited for up to 20 rounds of draining and 50 ms sleeps,
        // about one second.
        for (int i = 0; i < 20 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.get());
    }

    /** Skipping all ads while the countdown runs ends the ads once: the countdown does not end them again. */
    @Test
    public void skipAllEndsTheAdsOnce() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Launch ad = new Launch(1);
        // The param block carries the countdown time and the two skip flags, all as strings.
        ad.parse("{\"url\":\"http://127.0.0.1:18080/download/launch-2.jpg\",\"mtype\":\"image\",\"param\":{\"time\":\"1\",\"is_over\":\"1\",\"is_over_all\":\"1\"}}");
        ArrayList<Launch> ads = new ArrayList<>();
        ads.add(ad);
        CustomSplashPagerLayout layout = new CustomSplashPagerLayout(host);
        layout.setLaunchData(ads, 0);
        layout.initView(host);
        AtomicInteger finished = new AtomicInteger();
        layout.setOnAdFinishCallback(() -> {
            finished.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        host.setContentView(layout);
        support.Views.layout(layout);
        // The countdown timer appears only after layout, so the loop settles up to 20 times until
        // getTimer returns it; that way the skip lands while the countdown runs.
        for (int i = 0; i < 20 && layout.getTimer() == null; i++) {
            support.Views.settle(1);
        }
        assertNotNull(layout.getTimer());

        layout.findViewById(R.id.skip).performClick();
        // Sleeping 1.5 s, past the time of 1 set above, gives the countdown room to run out; a
        // second finish call from it would make the count 2.
        Thread.sleep(1500);
        support.Views.settle(3);
        assertEquals(1, finished.get());
    }
}
