package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.state2.FailureState;
import com.syvonix.lib.applet.model.Error;
import com.zenbefen.android.comp_finclip.FinAppRouteInterceptor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.router.HogeRouter;
import server.StubServer;

/**
 * An applet opened by id (a finapplet:// route of the app's router) stops at the store's key check:
 * the settings' key cannot be verified (the sdkcore that decodes keys is a stand-in that refuses), so
 * the start fails with 10000 and the applet's host shows that failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletByIdKeyCheckTest {

    @BeforeClass
    public static void startServer() throws InterruptedException {
        // Retries whenever start throws IllegalStateException, sleeping 200 ms between tries. At i
        // = 600, after 600 sleeps (about two minutes), the exception is rethrown.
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
    public void anAppletByIdStopsAtTheKeyCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As Android does, a bound service hands its binder to the host that binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FinAppAIDLService.class),
                Robolectric.setupService(FinAppAIDLService.class).onBind(new Intent()));
        FinStoreConfig store = new FinStoreConfig("", "", "http://127.0.0.1:18080", "http://127.0.0.1:18080",
                "/api/v1/mop/", "", "MD5");
        FinAppConfig config = new FinAppConfig.Builder().setFinStoreConfigs(Collections.singletonList(store)).build();
        // No callback is given; the outcome is read from the started intent instead.
        FinAppClient.INSTANCE.init(app, config, (FinCallback<Object>) null);
        HogeRouter.INSTANCE.addInterceptor(new FinAppRouteInterceptor());

        // The link must be taken by the router, so open has to return true.
        assertTrue(HogeRouter.INSTANCE.open("finapplet://fc2230308094514309/pages/index/index?from=link", app, null));

        Intent started = null;
        // Up to 300 rounds of a looper run plus 20 ms, about six seconds, for the start to reach
        // an activity. getNextStartedActivity only records starts, which is why the activity is
        // built by hand below.
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(FinAppHomeActivity.class.getName(), started.getComponent().getClassName());
        // The failure travels in the intent as a Serializable extra named "error".
        Error error = (Error) started.getSerializableExtra("error");
        assertEquals(10000, error.getCode());

        // Building the activity from the same intent lets its host read that error.
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getAppHost().getController$sbwh().getPresenter().getCurrentState() instanceof FailureState);
        // The shown text is the message with the code appended. For message "m", the screen must
        // contain "m(10000)".
        assertTrue(texts(activity.getWindow().getDecorView()).contains(error.getMessage() + "(10000)"));
    }

    /**
     * Gathers the text of every TextView under view, depth first in child order. Other leaf views
     * add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
