/*
 * Answer to an HTTP auth challenge: cancel it, or proceed with credentials.
 */
package com.syvonix.lib.applet.webview

interface HttpAuthHandler {

    fun cancel()

    fun useHttpAuthUsernamePassword(): Boolean

    fun proceed(username: String?, password: String?)
}
