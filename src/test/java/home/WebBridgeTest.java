package home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.startup.AppInitializer;

import com.zenbefen.android.comp_webview.startup.HogeWebViewInitializer;
import com.zenbefen.android.hoowebsdk.HooWebManager;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Builds the URL a page loads to hand over its message queue; Uri.encode percent-encodes the
     * JSON array (for example "[" becomes %5B) so quotes, brackets and backslashes survive inside
     * the URL.
     */
    private static String fetchQueue(String messages) {
        return "yy://return/_fetchQueue/" + Uri.encode(messages);
    }

    /** A page's bridge call reaches the handler HogeWebViewInitializer registered at start, and its answer goes back to the page. */
    @Test
    public void bridgeCallIsAnsweredThroughTheBridge() {
        // Runs the initializer that fills HooWebManager's global handler table; without it the
        // bridge would find no getFontPath handler to call.
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(HogeWebViewInitializer.class);
        // Idling runs anything the initializer posted to the main thread before the table is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the registration first means a failure here points at startup rather than at
        // the bridge dispatch below.
        assertNotNull("HogeWebViewInitializer registered its handlers", HooWebManager.getInstance().getJSHandlers().get("getFontPath"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HogeWebView page = new HogeWebView(activity);
        DefaultWebView webView = (DefaultWebView) page.getIWebView();

        // The message's data is itself a JSON string, so its quotes are escaped twice (once for
        // Java, once for the outer JSON); callbackId cb_7 must come back as the answer's
        // responseId.
        boolean handled = shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                fetchQueue("[{\"handlerName\":\"getFontPath\",\"data\":\"{\\\"names\\\":[\\\"nofont\\\"]}\",\"callbackId\":\"cb_7\"}]"));
        // The handler's answer is delivered through posted main-thread work, so the looper is
        // idled before the evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handled);
        String js = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative('"));
        assertTrue(js, js.contains("\"responseId\":\"cb_7\""));
        // For the font name "nofont" the answer is an empty object, sent as the string "{}".
        assertTrue(js, js.contains("\"responseData\":\"{}\""));
    }

    /** An answer holding a percent sign and two hex digits reaches the page as written: no javascript: link URL-decodes it. */
    @Test
    public void answerWithAPercentSignReachesThePageUnchanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();
        // A handler registered on this web view alone answers the literal text 100%25, which would
        // turn into 100% if it passed through a URL that gets decoded.
        webView.registerHandler("echo", (view, data, answer) -> answer.onCallBack("100%25 done"));
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                fetchQueue("[{\"handlerName\":\"echo\",\"data\":\"\",\"callbackId\":\"cb_3\"}]"));
        // No looper idle precedes this read, so the answer must be evaluated during the dispatch
        // call itself.
        String js = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(js), js != null && js.contains("\"responseData\":\"100%25 done\""));
    }

    /** The page's queue signal makes the web view fetch the queue. */
    @Test
    public void queueSignalFetchesThePageQueue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();
        // The bare queue signal carries no messages; the bridge reacts by loading a javascript:
        // URL that asks the page for its queue.
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        assertTrue(shadowOf((WebView) webView).getLastLoadedUrl().contains("WebViewJavascriptBridge._fetchQueue()"));
    }

    /** A native call of a page method gets the page's answer when the page returns it through the bridge. */
    @Test
    public void nativeCallGetsThePagesAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();
        java.util.List<String> answers = new java.util.ArrayList<>();
        // callJsMethod sends the call to the page with a callbackId the bridge makes up, and keeps
        // the answers::add callback under that id.
        webView.callJsMethod("getPageState", "{\"a\":1}", answers::add);
        String js = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"handlerName\":\"getPageState\""));
        // The generated id is read back out of the evaluated script; the greedy leading .* makes
        // the capture the last callbackId in the text, and without a match replaceAll leaves the
        // whole string unchanged.
        String callbackId = js.replaceAll(".*\"callbackId\":\"([^\"]+)\".*", "$1");

        // The page's reply names that id as its responseId, so the bridge routes responseData
        // "ready" to the stored callback rather than to a handler.
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                fetchQueue("[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"ready\"}]"));
        // Exactly one answer is required, so a callback that fired twice would also fail the test.
        assertTrue(answers.toString(), answers.size() == 1 && answers.get(0).equals("ready"));
    }

    /** A loaded page gets the bridge's page side. */
    @Test
    public void loadedPageGetsTheBridgeScript() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();
        // Ending a page load (here on the local test host) makes the client inject the bridge's
        // page-side script with evaluateJavascript.
        shadowOf((WebView) webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:18080/h5/page.html");
        String js = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js.contains("window.WebViewJavascriptBridge = {"));
    }

    /** A page that needs a signed-in user is answered only after the user has signed in. */
    @Test
    public void userInfoThatNeedsLoginWaitsForTheSignIn() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(HogeWebViewInitializer.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();
        // needlogin "1" asks getHMASUserInfo to answer only for a signed-in user.
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                fetchQueue("[{\"handlerName\":\"getHMASUserInfo\",\"data\":\"{\\\"needlogin\\\":\\\"1\\\"}\",\"callbackId\":\"cb_9\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        String before = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        // A null script is accepted as well, since nothing may have been evaluated yet; what
        // matters is that no answer for cb_9 was sent.
        assertTrue(String.valueOf(before), before == null || !before.contains("cb_9"));

        // Setting the shared login status to true is what releases the waiting handler; the idle
        // that follows lets it answer.
        com.zenbefen.android.lib_architecture.framework.ConfigCenter.INSTANCE.getLoginStatus().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        String after = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertTrue(after, after.contains("\"responseId\":\"cb_9\""));
    }

    /** A page asking the state bridge whether an id is subscribed gets the answer. */
    @Test
    public void stateBridgeAnswersWhetherAnIdIsSubscribed() {
        // MMKV must be initialized before any MMKV store is opened, so it runs ahead of both
        // initializers.
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(HogeWebViewInitializer.class);
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(com.zenbefen.android.comp_statemanager.StateManagerInitializer.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultWebView webView = (DefaultWebView) new HogeWebView(activity).getIWebView();
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                fetchQueue("[{\"handlerName\":\"hmasStateManage\",\"data\":\"{\\\"methodName\\\":\\\"getIsSubscribed\\\",\\\"arguments\\\":{\\\"subscribeID\\\":\\\"s-1\\\"}}\",\"callbackId\":\"cb_4\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        // The answer must both carry responseId cb_4 and contain the isSubscribed key.
        assertTrue(String.valueOf(js), js != null && js.contains("\"responseId\":\"cb_4\"") && js.contains("isSubscribed"));
    }
}
