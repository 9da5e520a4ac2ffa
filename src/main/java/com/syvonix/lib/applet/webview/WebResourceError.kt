/*
 * Engine-neutral view of one failed resource load: a numeric code and text.
 */
package com.syvonix.lib.applet.webview

/**
 * A load error of one resource, whichever engine reported it.
 */
abstract class WebResourceError {
    abstract fun getErrorCode(): Int
    abstract fun getDescription(): CharSequence?
}
