/*
 * Engine-side operations that HogeWebView exposes through iWebView; DefaultWebView implements
 * them.
 */
package com.zenbefen.android.hoowebsdk.webview

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler

/**
 * The web engine under a HogeWebView.
 */
interface IWebView {
    fun webViewGoBack()

    fun reload()

    /**
     * In DefaultWebView, a null handler removes the name.
     */
    fun registerHandler(name: String, handler: BridgeHandler?)

    /** Calls the page's bridge method [methodName] with [data]; the page's answer goes to [callback]. */
    fun callJsMethod(methodName: String?, data: String?, callback: CallBackFunction?)
}
