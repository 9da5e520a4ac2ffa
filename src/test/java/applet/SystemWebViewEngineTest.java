/*
 * Creates a WebKitWebView with a default config and drives its inner Android WebView through
 * Robolectric's shadow. Calling onPageFinished on the shadow's client must reach the runtime's
 * WebViewClient with the wrapper, not the inner view, and with the loaded address.
 * sendToServiceJSBridge must evaluate a ServiceJSBridge.subscribeHandler script carrying the
 * event, the data and the id. After setDestroyed(true), executeJavaScript must evaluate nothing,
 * so the previous script stays the last one.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.webview.IWebView;
import com.syvonix.lib.applet.webview.WebKitWebView;
import com.syvonix.lib.applet.webview.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime's web view on the system engine (X5 is never installed here): page events reach the runtime's
 * client with the wrapper, bridge events become subscribeHandler scripts, and nothing runs after destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemWebViewEngineTest {

    @Test
    public void pageEventsBridgeScriptsAndDestroy() {
        WebKitWebView webView = new WebKitWebView(RuntimeEnvironment.getApplication(), new FinAppConfig.Builder().build());
        List<Object> finished = new ArrayList<>();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(IWebView view, String url) {
                finished.add(view);
                finished.add(url);
            }
        });
        webView.loadUrl("http://127.0.0.1:18080/page-frame.html");
        ShadowWebView shadow = shadowOf((WebView) webView.getWebView());
        // Robolectric does not load pages, so the page-finished callback is raised by hand on the
        // client that the wrapper installed.
        shadow.getWebViewClient().onPageFinished((WebView) webView.getWebView(), shadow.getLastLoadedUrl());
        assertSame(webView, finished.get(0));
        assertEquals("http://127.0.0.1:18080/page-frame.html", finished.get(1));

        webView.sendToServiceJSBridge("onAppRoute", "{\"path\":\"pages/index\"}", 3, null);
        assertEquals("javascript:ServiceJSBridge.subscribeHandler(\"onAppRoute\",{\"path\":\"pages/index\"},3)",
                shadow.getLastEvaluatedJavascript());

        webView.setDestroyed(true);
        webView.executeJavaScript("javascript:late()", null);
        // Comparing against the earlier script shows that the call made after destroy evaluated
        // nothing.
        assertEquals("javascript:ServiceJSBridge.subscribeHandler(\"onAppRoute\",{\"path\":\"pages/index\"},3)",
                shadow.getLastEvaluatedJavascript());
    }
}
