package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Looper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenbefen.android.lib_architecture.splash.SplashActivity;
import com.zenbefen.android.lib_architecture.util.FunctionUtils;
import com.zenbefen.android.lib_repository.mmkv.MmkvRepository;
import com.zenbefen.android.mod_home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

/** A returning user's start (the policy agreed earlier): home with no policy dialog, and the consent-gated initializers run. */
@RunWith(RobolectricTestRunner.class)
public class ReturningStartTest {
    @Test
    public void aReturningStartOpensHomeAndAGetuiPushShows() throws Exception {
        Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        // what 同意并继续 stored on an earlier start, before the start-up providers run
        com.tencent.mmkv.MMKV.initialize(app);
        // It is written before the start-up providers and the splash run, so they find it already
        // stored.
        MmkvRepository.INSTANCE.getDefaultMmkv().encode("version_code", FunctionUtils.Companion.getVersionCode(app));
        // Runs the androidx start-up initializers under the app's provider authority, as the
        // platform does at launch.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 20 rounds give the main looper 2 s of its own time and about 0.6 s of real pauses for
        // work on other threads.
        Views.settle(20);
        // No confirm view means no policy dialog was shown.
        assertNull(splash.findViewById(com.zenbefen.android.lib_architecture.R.id.confirm));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a push handed to the app's Getui intent service as the Getui SDK hands it
        Class<?> type = PushManager.getInstance().getPushIntentService();
        assertNotNull("no Getui intent service registered", type);
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload("{\"aps\":{\"title\":\"雷雨预警\",\"alert\":\"午后有雷阵雨\"}}".getBytes("UTF-8"));
        ((GTIntentService) Robolectric.buildService(type.asSubclass(Service.class)).create().get()).onReceiveMessageData(app, message);
        // Runs what the service posted to the main thread before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Checks the first posted notification's title against the aps title in the payload.
        assertEquals("雷雨预警", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
