/*
 * Handlers that answer only synchronously can leave invokeAsync alone, since its default just
 * fails the callback.
 */
package com.syvonix.lib.applet.interfaces.handler

import com.syvonix.lib.applet.interfaces.ICallback

/**
 * Handles one API event: sync calls return their result (null for none); an async call that a
 * handler does not take fails.
 */
interface ApiHandler {

    fun invokeSync(event: String, params: String): String?

    fun invokeAsync(event: String, params: String, callback: ICallback) {
        callback.onFail()
    }
}
