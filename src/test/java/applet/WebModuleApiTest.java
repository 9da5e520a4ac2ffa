/*
 * Reaches the applet's APIs through a page's web-view component: once the service reports ready,
 * the test takes the inner WebView of the page's HTML web layout and calls its bridge's
 * invokeHandler by reflection, as script on the outside page would. call gives each invocation a
 * new callback id and reads the answer back from the last script that web view evaluated.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.page.view.webview.FinWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;


/** A page's web-view component calls the applet's APIs through the web-view module (invokeMiniProgramAPI). */
@RunWith(RobolectricTestRunner.class)
public class WebModuleApiTest {

    private WebView view;
    /**
     * Counts calls so that each gets a new callback id, starting at 1.
     */
    private int callbacks;

    /** Calls the component's bridge as the outside page's script does; answers what its callback got. */
    private JSONObject call(String event, String params) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface(FinWebView.JS_INTERFACE_NAME);
        Method invoke = bridge.getClass().getMethod("invokeHandler", String.class, String.class, String.class);
        invoke.setAccessible(true);
        String id = String.valueOf(++callbacks);
        invoke.invoke(bridge, event, params, id);
        AppletCalls.idle();
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // For id 1 the answer arrives as
        // javascript:FinChatJSBridge.invokeCallbackHandler(1,{...}); the prefix is checked, then
        // it and the closing parenthesis are dropped to leave the JSON.
        String prefix = "javascript:FinChatJSBridge.invokeCallbackHandler(" + id + ",";
        assertEquals(prefix, js.substring(0, prefix.length()));
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    @Test
    public void theComponentsPageReachesTheAppletsApis() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\",\"pages/detail/detail\"]}");
        view = (WebView) applet.activity.getAppHost().currentPage$sbwh().pageCore.getHtmlWebLayout().getWebView().getInnerView();
        JSONObject info = call("invokeMiniProgramAPI", "{\"name\":\"getAppletInfo\",\"arg\":{}}");
        assertEquals("invokeMiniProgramAPI:ok", info.getString("errMsg"));
        assertEquals("fc2230308094514320", info.getString("appId"));
        assertEquals("invokeMiniProgramAPI:ok",
                call("invokeMiniProgramAPI", "{\"name\":\"setStorage\",\"arg\":{\"key\":\"k\",\"data\":\"v\"}}").getString("errMsg"));
        assertEquals("v", call("invokeMiniProgramAPI", "{\"name\":\"getStorage\",\"arg\":{\"key\":\"k\"}}").getString("data"));
        // a name neither the module nor a host web API answers
        assertEquals("invokeMiniProgramAPI:fail", call("invokeMiniProgramAPI", "{\"name\":\"nothing\",\"arg\":{}}").getString("errMsg"));
        // a local image's data, as a data url
        applet.apis.callSync(new Event("writeFileSync", "{\"filePath\":\"finfile://usr/a.png\",\"data\":\"png\",\"encoding\":\"utf8\"}"));
        assertEquals("data:image/png;base64,cG5n",
                call("invokeMiniProgramAPI", "{\"name\":\"getLocalImgData\",\"arg\":{\"path\":\"finfile://usr/a.png\"}}").getString("localData"));
    }
}
