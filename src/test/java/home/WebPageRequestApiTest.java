/*
 * One test checks the requestApi bridge handler, which makes an HTTP request for the page and
 * answers with the body. send packs a GET request for a URL into a queue message under a given
 * callbackId and passes it to the web view client. Servers.await then polls the evaluated
 * JavaScript until that id's answer appears. The handler comes from HogeWebViewInitializer, and
 * the back end is started once for the class.
 */
package home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import androidx.startup.AppInitializer;

import com.zenbefen.android.comp_webview.startup.HogeWebViewInitializer;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class WebPageRequestApiTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /** A page's requestApi for an article is answered with the back end's article; a request that fails (nothing listens) with the empty answer. */
    @Test
    public void requestApiAnswersTheArticleOrNothing() {
        // Runs the initializer that registers requestApi globally; without it the message would
        // find no handler.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(HogeWebViewInitializer.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();

        send(webView, "http://127.0.0.1:18080/news/detail?id=2", "cb_1");
        // String.valueOf turns a not-yet-evaluated null into "null", so polling never throws
        // before the answer arrives.
        Servers.await(() -> String.valueOf(shadowOf((WebView) webView).getLastEvaluatedJavascript()).contains("\"responseId\":\"cb_1\""));
        // The article served by the local back end contains this title, so the answer body is the
        // server's article.
        assertTrue(shadowOf((WebView) webView).getLastEvaluatedJavascript().contains("芜湖长江大桥夜景亮灯"));

        // Port 9 on the local host has nothing listening, so this request fails.
        send(webView, "http://127.0.0.1:9/news/detail?id=2", "cb_2");
        Servers.await(() -> String.valueOf(shadowOf((WebView) webView).getLastEvaluatedJavascript()).contains("\"responseId\":\"cb_2\""));
        // A failed request is answered with an empty string as responseData.
        assertTrue(shadowOf((WebView) webView).getLastEvaluatedJavascript().contains("\"responseData\":\"\""));
    }

    private static void send(DefaultWebView webView, String url, String callbackId) {
        // The inner JSON is escaped with backslashes because it is sent as a string value inside
        // the outer message; the URL is inserted as is, so it must not hold a quote.
        String data = "{\\\"url\\\":\\\"" + url + "\\\",\\\"method\\\":\\\"GET\\\"}";
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + Uri.encode("[{\"handlerName\":\"requestApi\",\"data\":\"" + data + "\",\"callbackId\":\"" + callbackId + "\"}]"));
    }
}
