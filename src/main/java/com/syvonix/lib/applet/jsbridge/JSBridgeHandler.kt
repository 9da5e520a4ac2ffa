/*
 * Declares the native handler behind one web view's bridge: its page's publishes and its
 * callback-answered invokes, with a tag to tell bridges apart.
 */
package com.syvonix.lib.applet.jsbridge

/**
 * The native side of a web view's bridge: what its page script publishes and the calls it makes,
 * named in logs by [getBridgeTag].
 */
interface JSBridgeHandler {
    fun getBridgeTag(): String

    fun publish(event: String?, params: String?, viewIds: String?)

    fun invokeHandler(event: String?, params: String?, callbackId: String)
}
