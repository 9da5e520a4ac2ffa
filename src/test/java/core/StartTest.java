/*
 * Starts the app the way its manifest does, with HMASApplication as the application and
 * androidx.startup running the initializers. It then checks the bundled config and the launch
 * flow's privacy policy stage. Before each test, the startup provider is installed and the looper
 * drained. The two flow tests clear InterceptorRegistry, add only PrivacyPolicyInterceptor, start
 * a Chain on a fresh container and press a button the stage adds; a listener records a true
 * completion. ConfigCenter.isFeatureEnabled reads true while the policy is not yet agreed.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.lib_architecture.base.HMASApplication;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.interceptor.PrivacyPolicyInterceptor;
import launchflow.Chain;
import launchflow.InterceptorRegistry;
import server.StubServer;

/**
 * The start as the manifest wires it: the application and its initializers, then the launch flow's
 * privacy policy stage agreed or declined.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        // Started once for the class, before any initializer runs.
        StubServer.start();
    }

    /** As Android does for the manifest's providers: androidx.startup's provider runs the initializers. */
    @org.junit.Before
    public void installProviders() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applicationStartsWithTheBundledConfig() {
        // Robolectric creates the application class named in the manifest, so the app's own class
        // is in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HMASApplication);
        assertNotNull(ConfigCenter.INSTANCE.getMainJsonModel());
        // The main config comes from the bundled JSON, and its app id is expected to match the one
        // in the startup provider's authority.
        assertEquals("sbwh", ConfigCenter.INSTANCE.getMainJsonModel().getBasicInfo().getAppId());
        // privacy policy not yet agreed: the launch flow runs
        assertTrue(ConfigCenter.INSTANCE.isFeatureEnabled());
    }

    private static View button(FrameLayout container, int id) {
        // Fails at once with an assertion if the stage did not add the button, instead of a
        // NullPointerException on click.
        View v = container.findViewById(id);
        assertNotNull(v);
        return v;
    }

    @Test
    public void agreeingToThePolicyEndsTheFlowAndIsRemembered() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        AtomicBoolean done = new AtomicBoolean();
        // Clears any stages left by the initializers or an earlier test, so only the privacy stage
        // runs.
        InterceptorRegistry.INSTANCE.clear();
        InterceptorRegistry.INSTANCE.add(new PrivacyPolicyInterceptor());
        // The listener is tied to the host and records only a completion with true, so a decline
        // leaves done false.
        InterceptorRegistry.INSTANCE.addOnCompleteListener(host, finished -> {
            if (Boolean.TRUE.equals(finished)) done.set(true);
            return kotlin.Unit.INSTANCE;
        });
        InterceptorRegistry.INSTANCE.start(new Chain(container, null));
        idle();

        // Confirm agrees to the policy. The flow should complete with true and isFeatureEnabled
        // should turn false, showing that the agreement was stored.
        button(container, com.zenbefen.android.lib_architecture.R.id.confirm).performClick();
        idle();

        assertTrue(done.get());
        assertFalse(ConfigCenter.INSTANCE.isFeatureEnabled());
        assertFalse(host.isFinishing());
    }

    @Test
    public void decliningThePolicyFinishesTheApp() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        AtomicBoolean done = new AtomicBoolean();
        InterceptorRegistry.INSTANCE.clear();
        InterceptorRegistry.INSTANCE.add(new PrivacyPolicyInterceptor());
        InterceptorRegistry.INSTANCE.addOnCompleteListener(host, finished -> {
            if (Boolean.TRUE.equals(finished)) done.set(true);
            return kotlin.Unit.INSTANCE;
        });
        InterceptorRegistry.INSTANCE.start(new Chain(container, null));
        idle();

        // Close declines the policy. The host should be finishing, the flow should never complete
        // with true, and the policy should stay unagreed.
        button(container, com.zenbefen.android.lib_architecture.R.id.close).performClick();
        idle();

        assertTrue(host.isFinishing());
        assertFalse(done.get());
        assertTrue(ConfigCenter.INSTANCE.isFeatureEnabled());
    }
}
