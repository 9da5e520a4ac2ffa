/*
 * Keeps one process-wide list of plug-in handlers, which FinEventHelper reads, and sends their
 * results back: service events go through the host's service bridge, and page events go to
 * whichever page is current.
 */
package com.syvonix.lib.applet.sdk.event.helper

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.event.handler.ExtFinEventHandler
import org.json.JSONObject

/**
 * The plug-ins' event handlers (registered while their API lives) and the way back for their
 * events: to the applet's service or to its pages. [key] is the event's signature as the plug-in
 * built it.
 */
object ExtFinEventHelper {

    internal val handlers = mutableListOf<ExtFinEventHandler>()

    fun registerEventHandler(handler: ExtFinEventHandler) {
        // Registering the same handler twice (by equals) keeps one entry, so the handler is not
        // called twice for one event.
        if (!handlers.contains(handler)) handlers.add(handler)
    }

    fun unregisterEventHandler(handler: ExtFinEventHandler) {
        handlers.remove(handler)
    }

    fun notifyServiceSubscribeHandler(host: Host, event: String, params: String, viewId: Int?, key: String) {
        host.sendToServiceJSBridge(event, params, viewId, null)
    }

    /** [extra] names what the event is about (a map's mapId); the current page's script gets [params]. */
    fun notifyPageSubscribeHandler(host: Host, event: String, params: String, viewId: Int?, key: String, extra: JSONObject?) {
        // With no current page or page core, the event is dropped.
        host.currentPage()?.pageCore?.sendToPageView(event, params)
    }
}
