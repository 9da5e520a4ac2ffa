/*
 * Stands in for the page's script of the JavaScript bridge inside a DefaultWebView, with no
 * JavaScript engine. call queues a message and signals the queue through the web view client, and
 * poll reads what the view loaded or evaluated, to hand the queue over and to print answers.
 * follow plays a link the user taps. Each DefaultWebView gets its own Page record, created on
 * first call and kept for the instance's life. The page must have finished loading once, which
 * loaded fakes by reporting start and finish to the client, before any message is sent, and poll
 * must run after each looper pass so answers are seen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web page's side of the H5 container's JavaScript bridge (no JavaScript runs here), played as
 * assets/WebViewJavascriptBridge.js plays it: "web-js:<handler> [JSON]" queues the message with a callback id and
 * signals yy://__QUEUE_MESSAGE__/ through the web view's client; when DefaultWebView asks for the queue
 * (WebViewJavascriptBridge._fetchQueue()), the page hands it over as yy://return/_fetchQueue/...; each answer
 * DefaultWebView sends the page (_handleMessageFromNative with the callback id) is printed as "answer (<handler>): ...".
 * The bridge's script is injected by DefaultWebView once the page has finished loading: the engine's
 * onPageFinished is given for the loaded address first, as the engine gives it.
 */
final class WebPageBridge {
    /**
     * Start of the call DefaultWebView evaluates to answer the page; poll reads the JSON string
     * literal that follows it.
     */
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative('";

    /** Per web view: what the page's script holds (its queue, callbacks waiting, what DefaultWebView sent last). */
    private static final class Page {
        /**
         * Messages called but not yet fetched by DefaultWebView.
         */
        final List<JSONObject> queue = new ArrayList<>();
        /**
         * Maps callback id to handler name, so an answer is printed under the handler it replies
         * to; each entry is removed when its answer arrives.
         */
        final Map<String, String> callbacks = new HashMap<>();
        /**
         * The address the client was told had finished loading; null until loaded reports one, and
         * never changed after that.
         */
        String loaded;
        /**
         * The last loaded URL poll acted on, so a URL still showing from an earlier pass is not
         * handled twice.
         */
        String lastSeen;
        /**
         * The last evaluated script poll read, kept for the same reason.
         */
        String lastAnswer;
        /**
         * Numbers callback ids per page, starting at 1.
         */
        int uniqueId = 1;
    }

    /**
     * Keyed by the view instance; entries are never removed.
     */
    private final Map<DefaultWebView, Page> pages = new HashMap<>();

    /** Sends a message from the page of the top screen's (latest) DefaultWebView to the native handler. */
    void call(Activity top, String handler, String data) throws Exception {
        // With no top screen, or none showing a DefaultWebView, a note is printed instead of
        // failing.
        DefaultWebView view = top == null ? null : find(top.getWindow().getDecorView());
        if (view == null) {
            System.out.println("no web page with the bridge");
            return;
        }
        Page page = pages.computeIfAbsent(view, v -> new Page());
        if (!loaded(view, page)) {
            System.out.println("no page loaded");
            return;
        }
        // callHandler(name, data, callback): doSend queues it with a callback id and signals the queue
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        // Looks like "cb_1_<milliseconds>"; the counter keeps ids unique within a page even when
        // two calls share a millisecond.
        String callbackId = "cb_" + (page.uniqueId++) + "_" + System.currentTimeMillis();
        message.put("callbackId", callbackId);
        page.callbacks.put(callbackId, handler);
        page.queue.add(message);
        // Cleared so that poll acts on DefaultWebView's next fetch request even though its URL
        // equals the one seen on the previous call.
        page.lastSeen = null;
        // Signals the queue as a navigation the client intercepts, as the page's script does, then
        // polls at once in case the client asked for the queue straight away.
        navigate(view, "yy://__QUEUE_MESSAGE__/");
        poll();
    }

    /** The engine finishes loading the page's address once (DefaultWebView injects the bridge's script then). */
    private static boolean loaded(DefaultWebView view, Page page) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf((WebView) view);
        String url = shadow.getLastLoadedUrl();
        // A javascript: URL is a script DefaultWebView ran, not a page, so the base URL of the
        // last loadDataWithBaseURL is used instead; with neither, nothing counts as loaded.
        if (url == null || url.startsWith("javascript:")) {
            url = shadow.getLastLoadDataWithBaseURL() == null ? null : shadow.getLastLoadDataWithBaseURL().baseUrl;
        }
        // Start and finish are reported only the first time an address is found, so the client
        // sees one page load per view.
        if (page.loaded == null && url != null) {
            page.loaded = url;
            ((WebView) view).getWebViewClient().onPageStarted(view, url, null);
            ((WebView) view).getWebViewClient().onPageFinished(view, url);
        }
        return page.loaded != null;
    }

    /**
     * "web-link:<url>": the user follows a link on the top screen's (latest) web page. The engine asks the web
     * view's client first and loads the link in place when the client leaves it.
     */
    static void follow(Activity top, String url) {
        // Collects the web views on the top screen and keeps only the shown ones; the last in the
        // list is taken as the latest.
        List<WebView> views = top == null ? new ArrayList<>() : AppStart.webViews(top.getWindow().getDecorView(), new ArrayList<>());
        views.removeIf(view -> !view.isShown());
        if (views.isEmpty()) {
            System.out.println("no web page");
            return;
        }
        WebView view = views.get(views.size() - 1);
        android.webkit.WebViewClient client = view.getWebViewClient();
        // The request is for the main frame with a gesture, and the link is loaded in the view
        // only when the client does not take it over.
        if (!client.shouldOverrideUrlLoading(view, request(url, true))) {
            view.loadUrl(url);
        }
    }

    /**
     * A minimal request for the client: never a redirect, always GET with no headers, and a
     * gesture only when it is for the main frame.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return mainFrame; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** An iframe's navigation, as the engine reports it to the web view's client. */
    private static void navigate(DefaultWebView view, String url) {
        ((WebView) view).getWebViewClient().shouldOverrideUrlLoading(view, request(url, false));
    }

    /**
     * Runs what DefaultWebView last loaded or ran in each page as the page's script would: a queue fetch hands the
     * queue over; an answer to one of the page's calls is printed. Called after each run of the main looper.
     */
    void poll() {
        // Iterates every page ever used, not only the top screen's, so an answer for an earlier
        // screen is still printed.
        for (Map.Entry<DefaultWebView, Page> entry : pages.entrySet()) {
            DefaultWebView view = entry.getKey();
            Page page = entry.getValue();
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // A new loaded URL is acted on once; anything other than the fetch request is recorded
            // and otherwise ignored.
            if (url != null && !url.equals(page.lastSeen)) {
                page.lastSeen = url;
                if (url.equals(DefaultWebView.JS_FETCH_QUEUE)) {
                    // The whole queue goes over as one JSON array and is emptied, so each message
                    // is fetched once; an empty queue goes over as "[]".
                    String queue = new org.json.JSONArray(page.queue).toString();
                    page.queue.clear();
                    // The array is URL-encoded into the return address, the way the page's script
                    // hands it back.
                    navigate(view, "yy://return/_fetchQueue/" + Uri.encode(queue));
                    // Polling again at once reads what DefaultWebView loaded or evaluated while
                    // handling the fetched queue. The recursion stops because lastSeen now holds
                    // this URL, and the outer pass then skips an answer already read because
                    // lastAnswer holds it.
                    poll();
                }
            }
            String js = shadowOf((WebView) view).getLastEvaluatedJavascript();
            // Only a script not seen before is read, and only one shaped as a bridge answer is
            // handled.
            if (js == null || js.equals(page.lastAnswer)) {
                continue;
            }
            page.lastAnswer = js;
            if (js.startsWith(FROM_NATIVE)) {
                try {
                    // Drops the prefix and the last three characters of the call, leaving the
                    // string literal, then reads it as JSON.
                    JSONObject message = new JSONObject(unescape(js.substring(FROM_NATIVE.length(), js.length() - 3)));
                    // Removing the entry means a repeated answer for the same id prints nothing; a
                    // message without a known responseId is ignored.
                    String handler = page.callbacks.remove(message.optString("responseId"));
                    if (handler != null) {
                        System.out.println("answer (" + handler + "): " + message.opt("responseData"));
                    }
                } catch (org.json.JSONException e) {
                    System.out.println("page could not read: " + js);
                }
            }
        }
    }

    /** The JS string literal DefaultWebView wrote, read back. */
    private static String unescape(String literal) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash keeps the next character as it is, except n and r, which become line
            // feed and carriage return: it\'s\n reads as it's followed by a new line. A backslash
            // at the very end is kept.
            if (c == '\\' && i + 1 < literal.length()) {
                char next = literal.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static DefaultWebView find(View view) {
        // A shown DefaultWebView is a candidate, but any shown one among its children, or later in
        // the tree, replaces it. The result is the last shown one in depth-first order.
        DefaultWebView found = view instanceof DefaultWebView && view.isShown() ? (DefaultWebView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DefaultWebView inner = find(((ViewGroup) view).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
