/*
 * Formats a value by running it through transform and inserting the result into pattern under the
 * default locale.
 */
package com.syvonix.lib.applet.externallib.wheel.format

import java.util.Locale

open class TextFormatter<T>(private val pattern: String = "%s") :
    com.syvonix.lib.applet.externallib.wheel.format.Formatter {

    override fun format(value: Any?): String = value?.let {
        String.format(Locale.getDefault(), pattern, transform(it as T))
    } ?: ""

    /**
     * The base version throws, so subclasses override it.
     */
    open fun transform(value: T): Any? {
        throw NullPointerException()
    }
}
