/*
 * WebView subclass that carries the native side of the bridge in both directions.
 * BridgeWebViewClient lets clientListener decide on links first and gives everything else to
 * handleBridgeUrl, and it injects the page-side script after every page finishes loading. Messages
 * from the page are parsed in handleMessages, which either completes a pending native call from
 * responseCallbacks or runs a handler, looked up here first and then through HooWebManager. Native
 * calls and handler answers both go out through dispatchMessage, which runs script on the main
 * thread.
 */
package com.zenbefen.android.hoowebsdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's web view with its JS bridge. A page calls native code as the bridge's page side does: it signals
 * `yy://__QUEUE_MESSAGE__/`, the web view fetches the queue, and the page answers
 * `yy://return/_fetchQueue/[{"handlerName":..,"data":..,"callbackId":..}]`. Each message goes to the handler
 * registered under its name; what the handler answers goes back to the page as
 * `{"responseId":callbackId,"responseData":answer}` through `WebViewJavascriptBridge._handleMessageFromNative`.
 */
@SuppressLint("SetJavaScriptEnabled")
open class DefaultWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs), IWebView {

    /**
     * Passed to every handler as the source view; HogeWebView sets it when it wraps this view,
     * otherwise it stays null.
     */
    var hogeWebView: HogeWebView? = null
    /**
     * When null, bridge links are still handled, no file chooser is shown and permission requests
     * are denied.
     */
    var clientListener: IWebClientListener? = null

    /**
     * Handlers registered on this view; they take precedence over those of HooWebManager with the
     * same name.
     */
    private val messageHandlers = HashMap<String, BridgeHandler>()
    /**
     * Native calls that are waiting for the page's answer, keyed by callbackId; an entry leaves
     * only when the page answers with that responseId.
     */
    private val responseCallbacks = HashMap<String, CallBackFunction>()
    /**
     * Counter that keeps callback ids distinct even when two calls happen in the same millisecond.
     */
    private var uniqueId = 0L

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = BridgeWebViewClient()
        webChromeClient = BridgeChromeClient()
    }

    override fun registerHandler(name: String, handler: BridgeHandler?) {
        // Passing a null handler unregisters the name.
        if (handler == null) messageHandlers.remove(name) else messageHandlers[name] = handler
    }

    override fun webViewGoBack() {
        if (canGoBack()) goBack()
    }

    override fun callJsMethod(methodName: String?, data: String?, callback: CallBackFunction?) {
        val message = JSONObject()
        if (methodName != null) message.put("handlerName", methodName)
        if (data != null) message.put("data", data)
        if (callback != null) {
            // For example "JAVA_CB_3_" followed by the current time in milliseconds; the page must
            // send this exact string back as responseId.
            val callbackId = "JAVA_CB_${++uniqueId}_${System.currentTimeMillis()}"
            responseCallbacks[callbackId] = callback
            message.put("callbackId", callbackId)
        }
        dispatchMessage(message)
    }

    /** Handles the bridge's own links; false for every other link. */
    fun handleBridgeUrl(url: String): Boolean {
        if (url.startsWith(YY_RETURN_DATA)) {
            val rest = url.substring(YY_RETURN_DATA.length)
            val slash = rest.indexOf('/')
            val function = if (slash < 0) rest else rest.substring(0, slash)
            // Only the text after the first slash is decoded, so slashes inside the data stay part
            // of it.
            val data = if (slash < 0) "" else Uri.decode(rest.substring(slash + 1))
            if (function == FETCH_QUEUE) handleMessages(data)
            // Returns true even for an unknown function, so the web view never tries to load a
            // return link.
            return true
        }
        if (url.startsWith(YY_OVERRIDE_SCHEMA)) {
            runOnMain { loadUrl(JS_FETCH_QUEUE) }
            return true
        }
        return false
    }

    /** Runs each message of the page's queue: answers to native calls, and calls of native handlers. */
    fun handleMessages(data: String) {
        // Empty or malformed queues, and entries that are not objects, are ignored without any
        // answer to the page.
        if (data.isEmpty()) return
        val messages = try {
            JSONArray(data)
        } catch (e: Exception) {
            return
        }
        for (i in 0 until messages.length()) {
            val message = messages.optJSONObject(i) ?: continue
            // optString gives "" when the key is missing, which is why presence is tested with
            // isNotEmpty.
            val responseId = message.optString("responseId")
            if (responseId.isNotEmpty()) {
                // Removing the entry means each native call is completed at most once; an answer
                // with an unknown id is dropped.
                responseCallbacks.remove(responseId)?.onCallBack(valueOf(message, "responseData"))
                continue
            }
            val callbackId = message.optString("callbackId")
            // When the page sent no callbackId, handlers get a function that does nothing, so they
            // may always call it.
            val answer = if (callbackId.isNotEmpty()) {
                CallBackFunction { response ->
                    val reply = JSONObject()
                    reply.put("responseId", callbackId)
                    // A null answer is sent as JSON null, keeping the responseData key present.
                    reply.put("responseData", response ?: JSONObject.NULL)
                    dispatchMessage(reply)
                }
            } else {
                CallBackFunction { }
            }
            val name = message.optString("handlerName")
            // A name not found in either place is skipped, and the page's callback is never
            // answered.
            val handler = messageHandlers[name] ?: HooWebManager.getInstance().getJSHandler(name) ?: continue
            handler.handler(hogeWebView, valueOf(message, "data"), answer)
        }
    }

    private fun valueOf(message: JSONObject, key: String): String {
        val value = message.opt(key)
        // A missing key or JSON null becomes ""; objects and numbers come through as their JSON
        // text, so {"a":1} reaches the handler as that string.
        return if (value == null || value == JSONObject.NULL) "" else value.toString()
    }

    private fun dispatchMessage(message: JSONObject) {
        // The JSON is put inside a single-quoted JS string. Backslashes are doubled first, so the
        // escapes added next are not doubled again; it's becomes it\'s.
        val json = message.toString()
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        // evaluateJavascript takes bare script, so the javascript: scheme kept in the constant is
        // stripped here.
        runOnMain { evaluateJavascript(String.format(JS_HANDLE_MESSAGE_FROM_JAVA, json).removePrefix("javascript:"), null) }
    }

    private fun runOnMain(block: () -> Unit) {
        // Runs at once on the main thread; from any other thread it is posted to this view's
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)
    }

    private inner class BridgeWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val answer = clientListener?.shouldOverrideUrlLoading(view, request)
            if (answer != null) return answer
            return handleBridgeUrl(request.url.toString())
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleBridgeUrl(url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            clientListener?.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The script is injected again after each page load and before the listener hears of
            // it; if the asset cannot be read, nothing is injected.
            bridgeScript(context)?.let { evaluateJavascript(it, null) }
            clientListener?.onPageFinished(view, url)
        }
    }

    private inner class BridgeChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            clientListener?.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            clientListener?.onReceivedTitle(view, title)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            clientListener?.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            clientListener?.onHideCustomView()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean = clientListener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false

        override fun onPermissionRequest(request: PermissionRequest?) {
            val listener = clientListener
            // Without a listener, the request is refused rather than left unanswered.
            if (listener != null) listener.onPermissionRequest(request) else request?.deny()
        }
    }

    companion object {
        const val BRIDGE_JS = "WebViewJavascriptBridge.js"
        /**
         * Shared by every instance. A failed read leaves it null, so the next page finish tries
         * again.
         */
        private var bridgeScript: String? = null

        /** The bridge's page side (assets/WebViewJavascriptBridge.js), read once. */
        fun bridgeScript(context: Context): String? {
            if (bridgeScript == null) {
                bridgeScript = try {
                    context.assets.open(BRIDGE_JS).bufferedReader().use { it.readText() }
                } catch (e: java.io.IOException) {
                    null
                }
            }
            return bridgeScript
        }

        const val YY_OVERRIDE_SCHEMA = "yy://"
        const val YY_RETURN_DATA = "yy://return/"
        const val FETCH_QUEUE = "_fetchQueue"
        const val JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();"
        const val JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');"
    }
}
