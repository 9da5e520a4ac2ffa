/*
 * Asserts that AppKeyVerifier refuses a store key it cannot verify, in both its online and its
 * offline check, with null for the two trailing inputs.
 */
package applet;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.service.license.AppKeyVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key check before a store-backed start stays in force: a key it cannot verify does not pass. */
@RunWith(RobolectricTestRunner.class)
public class KeyCheckTest {

    @Test
    public void aKeyThatCannotBeVerifiedDoesNotPassOnlineOrOffline() {
        Context context = RuntimeEnvironment.getApplication();
        FinStoreConfig store = new FinStoreConfig("sdk-key-from-settings", "secret", "http://127.0.0.1:18080",
                "http://127.0.0.1:18080", "/api/v1/mop/", "", "SM");
        // Both checks get the same store and the same nulls, so each refusal stands on the store
        // config alone.
        assertFalse(AppKeyVerifier.isOnlineKeyValid(context, store, null, null));
        assertFalse(AppKeyVerifier.isOfflineKeyValid(context, store, null, null));
    }
}
