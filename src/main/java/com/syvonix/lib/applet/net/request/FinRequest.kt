/*
 * Pairs an OkHttp request with a deduplication key and an optional typed callback, for
 * FinRequestManager.
 */
package com.syvonix.lib.applet.net.request

import okhttp3.Request
import com.syvonix.lib.applet.interfaces.FinCallback

class FinRequest<T>(
    val key: String,
    val request: Request,
    val callback: FinCallback<T>?
) {

    override fun toString(): String {
        return "FinRequest(key='$key', request=$request, callback=$callback)"
    }

}
