/*
 * Declares the bridge one running applet uses to route events: to its service, to page web views,
 * and published to the page side with a callback.
 */
package com.syvonix.lib.applet.jsbridge

import android.webkit.ValueCallback
import com.syvonix.lib.applet.interfaces.ICallback

/**
 * The running applet's bridge between its service and its pages: events to the service, to the
 * page web views (all, or those whose ids are given), and events published to the page side.
 */
interface JsBridge {

    fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int?, valueCallback: ValueCallback<String>?)

    /**
     * A null filterWebViewIds covers all page web views; an array narrows the event to those ids.
     */
    fun dispatchToWebViews(event: String?, params: String?, filterWebViewIds: IntArray?, valueCallback: ValueCallback<String>?)

    fun notifyWebViews(event: String?, params: String?, filterWebViewIds: IntArray?, valueCallback: ValueCallback<String>?)

    fun publishEvent(event: String, params: String, iCallback: ICallback)
}
