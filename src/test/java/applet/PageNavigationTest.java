/*
 * Walks one applet through navigateTo, navigateBack, redirectTo, switchTab and reLaunch, checking
 * each answer and the current page's path, shows a toast, then asks to open another applet and
 * checks the refusal. route() wraps a URL into the call's params and returns its errMsg, and
 * path() reads the current page's path from the host.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The page routes and toasts of a running applet, then a route to another applet, through its API manager. */
@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {

    private AppletCalls applet;

    private String route(String event, String url) throws Exception {
        return new JSONObject(applet.call(event, "{\"url\":\"" + url + "\"}")).getString("errMsg");
    }

    private String path() {
        // The path can carry a query such as ?id=1, so the test checks it with contains rather
        // than equals.
        return applet.activity.getAppHost().currentPage$sbwh().currentPath;
    }

    @Test
    public void routesMoveBetweenTheAppletsPagesAndToAnotherApplet() throws Exception {
        applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\",\"pages/detail/detail\"]}");
        assertTrue(path().contains("pages/index/index"));
        assertEquals("navigateTo:ok", route("navigateTo", "/pages/detail/detail?id=1"));
        assertTrue(path().contains("pages/detail/detail"));
        // navigateBack and showToast reuse route with an empty url, just for its params and errMsg
        // handling.
        assertEquals("navigateBack:ok", route("navigateBack", ""));
        assertTrue(path().contains("pages/index/index"));
        // the entry page is the last: there is nothing to go back to
        assertEquals("navigateBack:fail", route("navigateBack", ""));
        assertEquals("redirectTo:ok", route("redirectTo", "/pages/detail/detail"));
        assertTrue(path().contains("pages/detail/detail"));
        // switchTab and reLaunch are checked only by their answers and the path they leave.
        assertEquals("switchTab:ok", route("switchTab", "/pages/index/index"));
        assertTrue(path().contains("pages/index/index"));
        assertEquals("reLaunch:ok", route("reLaunch", "/pages/detail/detail"));
        assertTrue(path().contains("pages/detail/detail"));
        assertEquals("showToast:ok", route("showToast", ""));
        // the other applet's start asks the runtime's key check, which refuses here
        assertEquals("SDK initialization failed: the SDK key could not be verified",
                new JSONObject(applet.call("navigateToMiniProgram", "{\"appId\":\"fc2230308094514309\"}")).getString("errMsg"));
    }
}
