@file:JvmName("StringExtKt")
@file:JvmMultifileClass

package com.syvonix.lib.applet.modules.ext

import java.io.File

/**
 * String helpers of the runtime: applet wording, page paths and file names.
 */
fun String.replaceAppletName(appletText: String?): String = replaceApplet(appletText)

fun replaceAppletName(text: String, appletText: String?): String = text.replaceApplet(appletText)

/**
 * A page path without its ".html" ending.
 */
fun String?.removeHtmlSuffix(): String = orEmpty().removeSuffix(".html")

fun removeHtmlSuffix(path: String?): String = path.removeHtmlSuffix()

fun String.appendHtmlSuffix(): String = if (endsWith(".html")) this else "$this.html"

fun String.extractFileExtension(): String = fileExtension()

fun String.extractFileName(): String? = fileName()

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

inline fun String?.ifNullOrBlank(defaultValue: () -> String): String = if (isNullOrBlank()) defaultValue() else this!!

fun String?.orIfNullOrBlank(defaultValue: String = ""): String = if (isNullOrBlank()) defaultValue else this!!

fun File.ensureDirectory(): File {
    if (!exists()) {
        mkdirs()
    }
    return this
}

/**
 * Walks a copy, so the action may add to or remove from the collection.
 */
inline fun <T> Collection<T>.forEachCopy(action: (T) -> Unit) {
    ArrayList(this).forEach(action)
}


/**
 * The value, or the default when the value is null or empty.
 */
fun defaultIfEmpty(value: String?, defaultValue: String): String = if (value.isNullOrEmpty()) defaultValue else value
