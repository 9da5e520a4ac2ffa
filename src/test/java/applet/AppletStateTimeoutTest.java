/*
 * Drives DefaultAppletStateManager's 10-second service-load timeout on a paused main looper.
 * host() builds the pieces the manager needs in the order a cold start creates them: it binds the
 * service, initialises the client, builds the activity from an intent, creates the AppHost and
 * initialises the applet manager. Because time advances only when the tests idle the looper, the
 * deadline can be probed to the millisecond.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.syvonix.lib.applet.client.FinAppConfig;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.main.state.DefaultAppletStateManager;
import com.syvonix.lib.applet.main.state2.FailureState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launch's service-load timeout: a service that has not started within 10 s fails the applet. */
@RunWith(RobolectricTestRunner.class)
public class AppletStateTimeoutTest {

    /**
     * Any test building a host gets an AppHost wired to a real home activity and to a bound
     * service binder.
     */
    private AppHost host() {
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app-timeout");
        info.setFinStoreConfig(new FinStoreConfig("sdk-key-from-settings", "secret", "http://127.0.0.1:18080",
                "http://127.0.0.1:18080", "/api/v1/mop/", "", "SM"));
        // As Android does, the applet's bound service hands its binder to the host that binds it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FinAppAIDLService.class),
                Robolectric.setupService(FinAppAIDLService.class).onBind(new Intent()));
        // As the app's FinclipInitializer does at start: the runtime is initialised before an applet opens.
        com.syvonix.lib.applet.client.FinAppClient.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new FinAppConfig.Builder().build(), (com.syvonix.lib.applet.interfaces.FinCallback<Object>) null);
        // The activity reads its config as JSON from the "finAppConfig" extra, so the config is
        // serialised with Gson here. The activity is then taken through setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinAppHomeActivity.class)
                .putExtra("finAppConfig", new Gson().toJson(new FinAppConfig.Builder().build()));
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get();
        AppHost host = new AppHost(activity, info, false, false, null, null);
        // What the cold start does first: the applet's context (performance, packages) is set up.
        host.appletManager$sbwh().init();
        return host;
    }

    @Test
    public void aServiceThatNeverStartsFailsTheAppletAfterTenSeconds() {
        // Each manager gets a freshly built host, so no state from one test leaks into the other.
        DefaultAppletStateManager manager = new DefaultAppletStateManager(host());
        manager.startTimeout();

        // At 9999 ms the deadline has not been reached and the state is not a failure. One more
        // millisecond reaches 10000 ms and the state must become FailureState.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_999));
        assertFalse(manager.isFailureState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(manager.getCurrentState() instanceof FailureState);
    }

    @Test
    public void aServiceThatStartedMeanwhileIsNotFailedByTheTimeout() {
        DefaultAppletStateManager manager = new DefaultAppletStateManager(host());
        manager.startTimeout();
        // The manager is marked stopped right after the timeout is armed. Eleven seconds later it
        // must still be in the idle state, not failed.
        manager.setStopped(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(manager.isFailureState());
        assertEquals("FinAppletIdleState", manager.getCurrentState().getName());
    }
}
