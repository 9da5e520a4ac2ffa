/*
 * Holds a close code and reason to report for a socket.
 */
package com.syvonix.lib.applet.api.socket

data class ClosedBean(val code: Int, val reason: String) {

    override fun toString(): String {
        return "ClosedBean(code=$code, reason=$reason)"
    }
}
