/*
 * Sends events into the service layer's script context. Both helpers build a subscribe call with
 * IJSBridgeEventSender and run it through executeJavaScript; they differ only in the bridge object
 * they name, PageJSBridge or ServiceJSBridge.
 */
package com.syvonix.lib.applet.service

import android.webkit.ValueCallback
import com.syvonix.lib.applet.jsbridge.IJSBridgeEventSender

/**
 * The service layer's side of the bridge: events go into its script context through
 * [executeJavaScript] as the bridge's subscribeHandler calls.
 */
interface ServiceJSBridge {

    fun executeJavaScript(script: String, callback: ValueCallback<String>?)

    fun sendToPageJSBridge(methodName: String, data: String, webViewId: Int?, callback: ValueCallback<String>?) {
        executeJavaScript(IJSBridgeEventSender.subscribeScript("PageJSBridge", methodName, data, webViewId), callback)
    }

    fun sendToServiceJSBridge(methodName: String, data: String, viewId: Int?, callback: ValueCallback<String>?) {
        executeJavaScript(IJSBridgeEventSender.subscribeScript("ServiceJSBridge", methodName, data, viewId), callback)
    }
}
