/*
 * Callers pass the raw item, which may be null, and show the text that comes back.
 */
package com.syvonix.lib.applet.externallib.wheel.format

/**
 * Turns a wheel item into the text shown for it; null lets the adapter fall back to its other
 * formatters.
 */
interface Formatter {
    fun format(value: Any?): String?
}
