/*
 * The callback surface the runtime passes to plug-in handlers, so their answers and calls come
 * back into the runtime.
 */
package com.syvonix.lib.applet.sdk.event.handler

/**
 * The runtime's side of a native component event (a map inserted, updated, removed ...): invoke
 * answers the page's call with callbackId, a String result being an error message; customInvoke
 * carries the runtime's own calls and may return a value.
 */
interface FinEventHandler {

    fun invoke(event: String, callbackId: String?, any: Any?)

    fun customInvoke(event: String, any: Any?): Any?
}
