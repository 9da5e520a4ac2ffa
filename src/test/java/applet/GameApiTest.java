/*
 * Opens an applet and calls the game events. It measures the text line height for a font size,
 * sets the device orientation to landscape and then tries an unknown orientation value.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game module's calls: the text line height is measured, the screen turns, an unknown turn fails. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    @Test
    public void gameCallsMeasureTextAndTurnTheScreen() throws Exception {
        AppletCalls applet = AppletCalls.open();

        JSONObject height = new JSONObject(applet.call("getTextLineHeight", "{\"fontSize\":20,\"text\":\"Hi\"}"));
        assertEquals("getTextLineHeight:ok", height.getString("errMsg"));
        // The height comes back as a string in data and is parsed to check that it is positive.
        assertTrue(Integer.parseInt(height.getString("data")) > 0);

        assertEquals("setDeviceOrientation:ok", new JSONObject(applet.call("setDeviceOrientation", "{\"value\":\"landscape\"}")).getString("errMsg"));
        // landscape maps to SCREEN_ORIENTATION_LANDSCAPE on the host activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, applet.activity.getRequestedOrientation());
        // Only the fail prefix is checked, so any reason may follow it.
        assertTrue(new JSONObject(applet.call("setDeviceOrientation", "{\"value\":\"sideways\"}")).getString("errMsg").startsWith("setDeviceOrientation:fail"));
    }
}
