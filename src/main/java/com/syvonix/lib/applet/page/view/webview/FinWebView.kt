/*
 * Extends the runtime's WebView with a log tag, the bridge view id, and two ways to hook page
 * script to native code: a page's JSBridgeHandler or the service's BridgeEngine. Each is wrapped
 * in an adapter object registered under one interface name. Script calls publishHandler to
 * broadcast an event to views, and invokeHandler to make a call answered through a callback id.
 * publishEvent goes the other way, into the page's bridge.
 */
package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.jsbridge.JSBridgeHandler
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.service.BridgeEngine
import com.syvonix.lib.applet.webview.WebView

/**
 * The runtime's web view: the engine wrapper with a name for its logs ([tag]) and the view id the
 * bridge addresses it by.
 */
@SuppressLint("ViewConstructor")
internal open class FinWebView(
    context: Context,
    finAppConfig: FinAppConfig,
    val isPageWebView: Boolean,
    disableTbs: Boolean?
) : WebView(context, finAppConfig, disableTbs) {

    /**
     * Subclasses override this so their logs say which kind of view wrote them.
     */
    open fun tag(): String = "FinWebView"

    /**
     * JvmName keeps this property's getter from clashing on the JVM with the inherited getViewId()
     * it reads.
     */
    val viewId: Int
        @JvmName("viewIdValue") get() = getViewId()

    /**
     * Renamed on the JVM for the same reason as viewId.
     */
    val innerView: View?
        @JvmName("innerViewValue") get() = getInnerView()

    /** Sends [event] with [params] to the page's bridge. */
    fun publishEvent(event: String?, params: String?) {
        sendToPageJSBridge(event, params, viewId, null)
    }

    /**
     * Lets the page's script reach [handler]: it calls publishHandler and invokeHandler on the
     * object the web view gives it under [JS_INTERFACE_NAME].
     */
    fun setJSBridge(host: Host, handler: JSBridgeHandler) {
        addJavascriptInterface(BridgeInterface(handler), JS_INTERFACE_NAME)
    }

    private class BridgeInterface(private val handler: JSBridgeHandler) {
        /**
         * Only methods marked JavascriptInterface are reachable from the page's script.
         */
        @JavascriptInterface
        fun publishHandler(event: String?, params: String?, viewIds: String?) {
            handler.publish(event, params, viewIds)
        }

        @JavascriptInterface
        fun invokeHandler(event: String?, params: String?, callbackId: String) {
            handler.invokeHandler(event, params, callbackId)
        }
    }

    /**
     * Lets the service page's script reach its [engine] under [JS_INTERFACE_NAME], as [setJSBridge]
     * does for a page's handler: its calls with a callback id go to the engine's onServiceEvent.
     */
    fun setJSBridge(host: Host, engine: BridgeEngine) {
        addJavascriptInterface(EngineInterface(engine), JS_INTERFACE_NAME)
    }

    private class EngineInterface(private val engine: BridgeEngine) {
        @JavascriptInterface
        fun publishHandler(event: String?, params: String?, viewIds: String?) {
            engine.publishHandler(event, params, viewIds)
        }

        @JavascriptInterface
        fun invokeHandler(event: String?, params: String?, callbackId: String) {
            engine.onServiceEvent(event, params, callbackId)
        }
    }

    /** Runs [script] in the page, its result unused. */
    fun evaluateJavascriptReflect(script: String) {
        executeJavaScript(script, null)
    }

    companion object {
        /** The name the page's bridge script finds the native side by. */
        const val JS_INTERFACE_NAME = "FinChatJSCore"
    }
}
