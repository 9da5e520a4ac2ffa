/*
 * Sends an applet link through the app's route interceptor and waits for the applet screen to be
 * started. The client is initialised against a local store, and the applet scheme is set to the
 * link's path segment. The test then expects FinAppHomeActivity to launch with an Error of code
 * 9003 in its "error" extra.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.model.Error;
import com.zenbefen.android.comp_finclip.FinAppRouteInterceptor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.StubServer;

/**
 * An applet link goes from the app's router into the runtime: the store's sealed start info of the
 * QR code cannot be opened here (only the sdkcore opens it), so the applet screen starts with that
 * error.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletLinkLaunchTest {

    @BeforeClass
    public static void startServer() throws InterruptedException {
        // StubServer.start throws IllegalStateException while the port is busy. The loop retries
        // every 200 ms, up to 600 times (about 120 s), and then rethrows.
        for (int i = 0; ; i++) {
            try {
                StubServer.start();
                return;
            } catch (IllegalStateException busy) {
                if (i >= 600) throw busy;
                Thread.sleep(200);
            }
        }
    }

    @Test
    public void aLinkStopsAtTheSealedStartInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinStoreConfig store = new FinStoreConfig("", "", "http://127.0.0.1:18080", "http://127.0.0.1:18080",
                "/api/v1/mop/", "", "MD5");
        FinAppConfig config = new FinAppConfig.Builder().setFinStoreConfigs(Collections.singletonList(store)).build();
        FinAppClient.INSTANCE.init(app, config, (FinCallback<Object>) null);
        // This scheme matches the path segment of the link below, which is why intercept claims
        // the link and returns true.
        FinAppRouteInterceptor.RouteInterceptorCompanion.setAppletScheme("mop/scattered-page");

        boolean taken = new FinAppRouteInterceptor().intercept(
                "https://www.finclip.com/mop/scattered-page/#/mop-qrcode?_code=bus-home", app, null);
        assertTrue(taken);

        // The activity start arrives asynchronously. Each round idles the main looper to run
        // posted work, then sleeps 20 ms, for at most 300 rounds (about 6 s).
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(FinAppHomeActivity.class.getName(), started.getComponent().getClassName());
        // The error travels as a Serializable extra under the key "error".
        Error error = (Error) started.getSerializableExtra("error");
        assertNotNull(error);
        assertEquals(9003, error.getCode());
    }
}
