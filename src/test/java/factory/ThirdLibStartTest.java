/*
 * Runs the app's initializers through the startup provider with privacy consent withdrawn, and
 * checks that the SDK's consent flag stays false. It then runs every registered initializer
 * through InitializerRegistry and checks that the flag is now set.
 */
package factory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.init.InitializerRegistry;
import io.dcloud.feature.internal.sdk.SDK;

/** The start runs init on each ThirdLibInitialize implementation with the other initializers, after consent. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLibStartTest {
    @Test
    public void theStartRunsTheThirdPartyInitializers() {
        // The flag is cleared first, so the true read at the end can only come from initializeAll.
        SDK.setAgreePrivacy(RuntimeEnvironment.getApplication(), false);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // Runs work posted during startup before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDK.isAgreePrivacy());

        // what agreeing to the privacy policy runs
        InitializerRegistry.INSTANCE.initializeAll();

        // UniAppInitUtil: the uni-MP set-up
        assertTrue(SDK.isAgreePrivacy());
    }
}
