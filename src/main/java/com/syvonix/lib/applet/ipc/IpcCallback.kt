/*
 * Carries a call's answer: a result string, or an error code and message.
 */
package com.syvonix.lib.applet.ipc

/**
 * The answer channel of a call between the host side and the applet side. Applets run in the host's
 * process here, so it is a plain callback.
 */
interface IpcCallback {
    fun onSuccess(result: String?)

    fun onError(code: Int, message: String?)
}
