/*
 * Drives a web-view component end to end under Robolectric. It opens an applet through AppletCalls
 * and publishes the service-ready event naming one page. It then inserts an HTML web view through
 * the page API, calls the view's JavaScript interface as the page's script would, and removes the
 * view. The page core and its inner WebView are fetched once, before the insert, and reused, so
 * the visibility, loaded-URL and evaluated-script checks all read the same objects.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syvonix.lib.applet.page.PageCore;
import com.syvonix.lib.applet.page.view.webview.FinWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;


/** The page's web-view component: inserted through the page's bridge it shows its page, whose script is answered; removed it hides. */
@RunWith(RobolectricTestRunner.class)
public class WebViewComponentTest {

    @Test
    public void theWebViewShowsItsPageAnswersItAndHides() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // The page core is read only after this event, so the ready payload naming
        // pages/index/index has to be published first.
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        PageCore page = applet.activity.getAppHost().currentPage$sbwh().pageCore;
        WebView web = (WebView) page.getHtmlWebLayout().getWebView().getInnerView();

        assertEquals("insertHTMLWebView:ok", applet.page("insertHTMLWebView", "{\"src\":\"http://127.0.0.1:18080/h5/page.html\"}"));
        assertTrue(page.isHtmlWebViewVisible());
        assertEquals("http://127.0.0.1:18080/h5/page.html", shadowOf(web).getLastLoadedUrl());

        // the shown page's script calls the applet's APIs through the layer's bridge (WebModuleApi)
        Object bridge = shadowOf(web).getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
        // The bridge's class is reached by reflection, so setAccessible lets the call go through
        // even when that class or method is not public.
        Method invoke = bridge.getClass().getMethod("invokeHandler", String.class, String.class, String.class);
        invoke.setAccessible(true);
        // The third argument is the callback id; the answer is expected as a script call to
        // invokeCallbackHandler carrying that same id, 7.
        invoke.invoke(bridge, "invokeMiniProgramAPI", "{\"name\":\"getAppletInfo\",\"arg\":{}}", "7");
        // Lets the answer be delivered before the last evaluated script is read.
        AppletCalls.idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "javascript:FinChatJSBridge.invokeCallbackHandler(7,";
        assertTrue(js, js.startsWith(prefix));
        // Strips the prefix and the closing parenthesis, so
        // javascript:FinChatJSBridge.invokeCallbackHandler(7,{...}) leaves {...}, whose appId must
        // be the opened applet's id.
        assertEquals("fc2230308094514320", new JSONObject(js.substring(prefix.length(), js.length() - 1)).getString("appId"));

        assertEquals("removeHTMLWebView:ok", applet.page("removeHTMLWebView", "{}"));
        assertFalse(page.isHtmlWebViewVisible());
    }
}
