/*
 * Engine-neutral handle that proceeds with or cancels a certificate-error load.
 */
package com.syvonix.lib.applet.webview

/**
 * Goes on with or stops a load that hit a certificate error.
 */
interface SslErrorHandler {
    fun proceed()
    fun cancel()
}
