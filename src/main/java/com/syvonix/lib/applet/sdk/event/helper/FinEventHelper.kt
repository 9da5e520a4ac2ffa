/*
 * Routes runtime events to plug-in handlers: every handler in ExtFinEventHelper whose host equals
 * the given one is called, in registration order.
 */
package com.syvonix.lib.applet.sdk.event.helper

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler

/**
 * Hands a page component's event (insertNativeMap, ...) to the plug-in handlers registered for
 * [host]; they answer through [runtime]. [sign] is the event's signature as the runtime built it.
 */
object FinEventHelper {

    fun handleEvent(host: Host, event: String, params: String?, callbackId: String?, runtime: FinEventHandler, sign: String) {
        // filter copies the matching handlers first, so a handler that registers or unregisters
        // during the loop does not disturb it; with no match, nothing answers callbackId.
        for (handler in ExtFinEventHelper.handlers.filter { it.host == host }) {
            handler.invoke(event, params, callbackId, runtime)
        }
    }

    /** A runtime call with no answer expected (customRemoveMap). */
    fun sendEvent(host: Host, event: String, obj: Any?, runtime: FinEventHandler?, sign: String) {
        for (handler in ExtFinEventHelper.handlers.filter { it.host == host }) {
            handler.customInvoke(event, obj, runtime)
        }
    }
}
