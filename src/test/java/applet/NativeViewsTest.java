/*
 * Opens an applet with one page, then shows a live-player native view through the page's bridge
 * and hides it twice; only the first hide gets an answer. page() is the setup step each test here
 * uses, and STYLE is a JSON member spliced into the show call's params.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A page's native view is shown over the page and hidden, through the page's bridge as its script calls it. */
@RunWith(RobolectricTestRunner.class)
public class NativeViewsTest {

    private static final String STYLE = "\"style\":{\"width\":200,\"height\":120,\"top\":10,\"left\":0}";

    /**
     * Publishing serviceReady with one entry page is what creates a page, so the page calls below
     * have a bridge to go through.
     */
    private static AppletCalls page() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        return applet;
    }

    @Test
    public void nativeViewIsShownAndHidden() throws Exception {
        AppletCalls applet = page();
        assertEquals("showNativeView:ok", new JSONObject(applet.page("showNativeView",
                "{\"nativeViewId\":\"n1\",\"type\":\"live-player\"," + STYLE + ",\"params\":{}}")).getString("errMsg"));
        assertEquals("hideNativeView:ok", new JSONObject(applet.page("hideNativeView", "{\"nativeViewId\":\"n1\"}")).getString("errMsg"));
        // a view never shown gets no answer, as the manager does
        assertNull(applet.page("hideNativeView", "{\"nativeViewId\":\"n1\"}"));
    }
}
