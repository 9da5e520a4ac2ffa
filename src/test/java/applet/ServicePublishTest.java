/*
 * Opens a packaged applet, announces its first page as ready, then publishes a setData event
 * addressed to that page's web view id. The check reads the last script evaluated on the page's
 * inner Android WebView. It expects a PageJSBridge.subscribeHandler call carrying the event name,
 * the raw JSON data and the id as its third argument.
 */
package applet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The service's publish to a page reaches that page's own bridge (PageJSBridge), addressed by its web view id. */
@RunWith(RobolectricTestRunner.class)
public class ServicePublishTest {

    @Test
    public void publishReachesThePageItNames() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        com.syvonix.lib.applet.webview.WebView page = applet.activity.getAppHost().currentPage$sbwh().pageCore.getPageWebView();
        int id = page.getViewId();
        applet.publish("custom_event_setData", "{\"count\":1}", "[" + id + "]");
        String sent = org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.getInnerView()).getLastEvaluatedJavascript();
        assertEquals("javascript:PageJSBridge.subscribeHandler(\"custom_event_setData\",{\"count\":1}," + id + ")", sent);
    }
}
