/*
 * Opens a packaged applet page and calls setVisualEffectOnCapture through the call helper, reading
 * errMsg from each answer. After hidden the activity window must carry FLAG_SECURE, and after none
 * it must not. An unknown value such as blur fails with invalid request data.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** setVisualEffectOnCapture through the API manager: hidden keeps the window out of captures, none lets it in, another value fails. */
@RunWith(RobolectricTestRunner.class)
public class VisualEffectTest {

    private AppletCalls applet;

    private String set(String effect) throws Exception {
        return new JSONObject(applet.call("setVisualEffectOnCapture", "{\"visualEffect\":\"" + effect + "\"}")).getString("errMsg");
    }

    /**
     * Reads the live window flags, so the result reflects the last effect the call applied.
     */
    private boolean secure() {
        return (applet.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void hiddenSetsTheSecureFlagAndNoneClearsIt() throws Exception {
        applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        assertEquals("setVisualEffectOnCapture:ok", set("hidden"));
        assertTrue(secure());
        assertEquals("setVisualEffectOnCapture:ok", set("none"));
        assertTrue(!secure());
        assertEquals("setVisualEffectOnCapture:fail invalid request data", set("blur"));
    }
}
