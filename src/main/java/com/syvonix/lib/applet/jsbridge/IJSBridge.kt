/*
 * Declares the calls a script context makes into native code: publishing and invoking events for
 * views, async dispatch answered later through a callback id, and sync events answered at once.
 */
package com.syvonix.lib.applet.jsbridge

/**
 * What a script context calls on the native side: publish and invoke events for views, async
 * calls answered through a callback id, and sync calls answered at once.
 */
interface IJSBridge {

    fun publishHandler(event: String?, params: String?, viewIds: String?)

    fun invokeHandler(event: String?, params: String?, viewIds: String?)

    fun dispatchWithCallback(eventName: String?, data: String?, callbackId: String)

    fun invokeSyncEvent(eventName: String?, data: String?): String

    fun invokeCallbackHandler(callbackId: String?, result: String?)
}
