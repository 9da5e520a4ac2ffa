@file:JvmName("StringExtKt")
@file:JvmMultifileClass

package com.syvonix.lib.applet.modules.ext

/**
 * The value, or the default when the value is null or empty.
 */
@JvmName("defaultIfEmptyOf")
fun defaultIfEmpty(value: String?, defaultValue: String): String = if (value.isNullOrEmpty()) defaultValue else value

/** True when the text is one or more digits only, e.g. a font weight "700". */
fun String.isAllDigits(): Boolean = isNotEmpty() && all { it in '0'..'9' }

/** True when the text contains any of [parts]. */
fun String.containsAny(vararg parts: String): Boolean = parts.any { contains(it) }
