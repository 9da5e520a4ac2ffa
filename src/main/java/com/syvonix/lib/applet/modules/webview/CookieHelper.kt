/*
 * Forwards cookie removal to the WebView's shared CookieManager, which reports the outcome later
 * through the given callback.
 */
package com.syvonix.lib.applet.modules.webview

import android.webkit.CookieManager
import android.webkit.ValueCallback

/**
 * The applets' web cookies (the WebView's CookieManager).
 */
class CookieHelper {

    /**
     * Removes every cookie; the callback is told whether any were removed.
     */
    fun removeAllCookies(callback: ValueCallback<Boolean?>) {
        CookieManager.getInstance().removeAllCookies { removed -> callback.onReceiveValue(removed) }
    }
}
