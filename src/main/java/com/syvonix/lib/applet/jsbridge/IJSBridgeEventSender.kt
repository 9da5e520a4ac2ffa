/*
 * Builds a call to a named bridge's subscribeHandler and runs it through executeJavaScript. Only
 * executeJavaScript needs an implementation; the three senders differ only in the bridge object
 * they name.
 */
package com.syvonix.lib.applet.jsbridge

import android.webkit.ValueCallback

/**
 * Sends events into a script context: the service layer, a page, or a web-view component's page.
 * Each one runs the bridge's subscribeHandler(event, params, viewId) through [executeJavaScript].
 */
interface IJSBridgeEventSender {

    fun executeJavaScript(script: String, callback: ValueCallback<String>?)

    fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int?, valueCallback: ValueCallback<String>?) {
        executeJavaScript(subscribeScript("ServiceJSBridge", event, params, viewId), valueCallback)
    }

    fun sendToPageJSBridge(event: String?, params: String?, viewId: Int?, valueCallback: ValueCallback<String>?) {
        executeJavaScript(subscribeScript("PageJSBridge", event, params, viewId), valueCallback)
    }

    fun sendToWebJSBridge(event: String?, params: String?, viewId: Int?, valueCallback: ValueCallback<String>?) {
        executeJavaScript(subscribeScript("FinChatJSBridge", event, params, viewId), valueCallback)
    }

    companion object {
        /**
         * params is inserted as it is and must already be a JavaScript expression (JSON); an empty
         * one is sent as an empty object.
         */
        fun subscribeScript(bridge: String, event: String?, params: String?, viewId: Int?): String {
            val data = if (params.isNullOrEmpty()) "{}" else params
            // Kotlin templates print null as the text null. So event "onShow" with params null and
            // viewId 3 gives javascript:PageJSBridge.subscribeHandler("onShow",{},3), and a null
            // viewId gives a trailing null argument.
            return "javascript:$bridge.subscribeHandler(\"$event\",$data,$viewId)"
        }
    }
}
