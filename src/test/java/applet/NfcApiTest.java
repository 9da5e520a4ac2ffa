/*
 * Opens an applet on a host with NFC hardware switched off and checks that isSupportNFC fails and
 * that startNFCDiscovery fails with errCode 13000 and its message.
 */
package applet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

/** On a host without an NFC adapter the NFC calls answer "not supported" (errCode 13000). */
@RunWith(RobolectricTestRunner.class)
public class NfcApiTest {

    @Test
    public void aHostWithoutNfcAnswersNotSupported() throws Exception {
        // Set before open(), so the host the applet starts on already has no NFC hardware.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        AppletCalls applet = AppletCalls.open();

        assertEquals("isSupportNFC:fail", new JSONObject(applet.call("isSupportNFC", "{}")).getString("errMsg"));
        JSONObject start = new JSONObject(applet.call("startNFCDiscovery", "{}"));
        assertEquals(13000, start.getInt("errCode"));
        assertEquals("startNFCDiscovery:fail :This device does not support NFC", start.getString("errMsg"));
    }
}
