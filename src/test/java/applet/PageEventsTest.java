/*
 * Runs a release applet through its start and one round trip to a second page, then waits until
 * the kept events include the start and every page show and hide. The start is triggered by
 * calling the page WebView's JavaScript interface by reflection, as the page's script would, and
 * the routes go through the API manager.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;

import com.syvonix.lib.applet.page.view.webview.FinWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A release applet's start and its pages' show and hide (a second page and back) are recorded and sent to the store. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

    @Test
    public void startAndPageShowsAndHidesReachTheStore() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\",\"pages/detail/detail\"]}");
        // the first page's script tells the service its DOM is loaded: the applet has started
        WebView page = (WebView) applet.activity.getAppHost().currentPage$sbwh().pageCore.getPageWebView().getInnerView();
        // Robolectric's shadow returns the object registered under this name; its method is found
        // by reflection and opened with setAccessible, because the test cannot name the
        // interface's class.
        Object bridge = shadowOf(page).getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
        Method publish = bridge.getClass().getMethod("publishHandler", String.class, String.class, String.class);
        publish.setAccessible(true);
        try {
            publish.invoke(bridge, "DOMContentLoaded", "{}", "[]");
        } catch (java.lang.reflect.InvocationTargetException e) {
            // after recording the start, the launch reads the kept applet through the sdkcore, which does not load here
            if (!(e.getCause() instanceof LinkageError)) throw e;
        }
        assertEquals("{\"errMsg\":\"navigateTo:ok\"}", applet.call("navigateTo", "{\"url\":\"/pages/detail/detail\"}"));
        // Idling between the routes lets the detail page finish showing before navigateBack hides
        // it.
        for (int i = 0; i < 5; i++) AppletCalls.idle();
        assertEquals("{\"errMsg\":\"navigateBack:ok\"}", applet.call("navigateBack", "{}"));

        // each event goes out on its own after a random delay, in any order
        String[][] wanted = {{"page_show", "pages/index/index"}, {"page_hide", "pages/index/index"},
                {"page_show", "/pages/detail/detail"}, {"page_hide", "/pages/detail/detail"}, {"applet_start", null}};
        List<JsonObject> events = KeptEvents.waitFor(kept -> java.util.Arrays.stream(wanted).allMatch(w -> KeptEvents.find(kept, w[0], w[1]) != null));
        for (String[] w : wanted) {
            assertNotNull(w[0] + " " + w[1] + " in " + events, KeptEvents.find(events, w[0], w[1]));
        }
        assertEquals("fc2230308094514320", KeptEvents.find(events, "applet_start", null).get("applet_id").getAsString());
    }
}
