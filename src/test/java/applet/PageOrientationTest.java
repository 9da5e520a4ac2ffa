/*
 * Sends serviceReady with a landscape pageOrientation straight through the service's JS engine,
 * waits for the entry page to appear, then fires that page's __DOMReady event through its
 * WebView's JavaScript interface and checks that the activity asks for user landscape.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.page.PageBase;
import com.syvonix.lib.applet.page.view.webview.FinWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's orientation follows the applet's setting: the service hands its app config over
 * (serviceReady), the entry page's script tells the page is ready, and the host activity asks for
 * the orientation the page's window names.
 */
@RunWith(RobolectricTestRunner.class)
public class PageOrientationTest {

    @Test
    public void landscapePageTurnsTheActivity() throws Exception {
        AppletCalls calls = AppletCalls.open("fc2230308094514320");
        // The service's JS engine is used as an IJSBridge, so serviceReady arrives as if the
        // service script had published it.
        IJSBridge service = (IJSBridge) calls.activity.getAppHost().getController$sbwh().getService().getJSEngine();
        service.publishHandler("custom_event_serviceReady",
                "{\"pages\":[\"pages/index/index\"],\"window\":{\"pageOrientation\":\"landscape\"}}", "[]");
        PageBase page = null;
        // The page is created on the main looper, so up to 20 idles are allowed before it exists;
        // if it never appears, page stays null and the next line fails.
        for (int i = 0; i < 20 && page == null; i++) {
            AppletCalls.idle();
            page = calls.activity.getAppHost().currentPage$sbwh();
        }
        Object bridge = shadowOf((WebView) page.pageCore.getPageWebView().getInnerView())
                .getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
        java.lang.reflect.Method publish = bridge.getClass().getMethod("publishHandler", String.class, String.class, String.class);
        publish.setAccessible(true);
        publish.invoke(bridge, "custom_event_PAGE_EVENT", "{\"data\":{\"eventName\":\"__DOMReady\"}}", "[]");
        AppletCalls.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, calls.activity.getRequestedOrientation());
    }
}
