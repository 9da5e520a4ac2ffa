/*
 * Engine-neutral answer to a page's alert, confirm or unload dialog.
 */
package com.syvonix.lib.applet.webview

/**
 * The answer to a page's alert, confirm or before-unload dialog, whichever engine showed it.
 */
abstract class JsResult {
    abstract fun cancel()
    abstract fun confirm()
}
