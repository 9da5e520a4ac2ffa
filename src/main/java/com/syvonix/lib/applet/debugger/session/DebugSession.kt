/*
 * Holds one shared socket. attach replaces any earlier one and reset clears it; only these two can
 * write it.
 */
package com.syvonix.lib.applet.debugger.session

import okhttp3.WebSocket

/**
 * The socket to the remote debugging server of the session running now, if any.
 */
object DebugSession {

    @Volatile
    var socket: WebSocket? = null
        private set

    fun attach(socket: WebSocket) {
        this.socket = socket
    }

    fun reset() {
        socket = null
    }
}
