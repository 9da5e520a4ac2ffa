/*
 * String helpers for page paths, queries, URLs, default values and JSON, plus swapping the words
 * "小程序" and "mini-app" for the host's applet name. Java callers reach them through the StringExtKt
 * class. The page-path helpers cut at the first "?" and add or drop ".html"; the name-swapping
 * helpers take that name as an argument or from the app config.
 */
@file:JvmName("StringExtKt")
@file:JvmMultifileClass

package com.syvonix.lib.applet.modules.ext

import android.text.TextUtils
import android.util.Patterns
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.google.gson.JsonSyntaxException
import java.net.URL
import kotlin.math.min

/**
 * Text after the last dot, or "" with no dot; "a.tar.gz" gives "gz".
 */
internal fun String.fileExtension(): String {
    return substringAfterLast(".", "")
}

/**
 * Text after the last slash, or the whole string with none; null when that part is blank, e.g.
 * "dir/".
 */
internal fun String.fileName(): String? {
    var fileName = substringAfterLast("/")
    return if (fileName.isBlank()) {
        null
    } else {
        fileName
    }
}

/**
 * The pattern alone accepts a bare host; the URL constructor also needs a known protocol, so
 * "example.com" passes the pattern but fails here.
 */
internal fun String?.isWebUrl(): Boolean {
    if (this == null) {
        return false
    }
    if (!Patterns.WEB_URL.matcher(this).matches()) {
        return false
    }
    return try {
        URL(this)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * "pages/index.html?a=1" gives "pages/index".
 */
internal val String?.pageName: String
    get() {
        if (isNullOrBlank()) {
            return ""
        }

        val result = substringBefore("?").removeSuffix(".html")
        if (result.isBlank()) {
            return ""
        }

        return result
    }

/**
 * Each suffix check looks at the whole string, query included, so "a.html?x=1" comes back
 * unchanged while "a.html" gives "a".
 */
internal val String?.pagePath: String
    get() {
        if (isNullOrBlank()) {
            return ""
        }

        var result: String = this
        if (endsWith(".html")) {
            result = substringBefore("?").removeSuffix(".html")
        }
        if (endsWith(".webview.js")) {
            result = substringBefore("?").removeSuffix(".webview.js")
        }
        if (endsWith(".appservice.js")) {
            result = substringBefore("?").removeSuffix(".appservice.js")
        }

        if (result.isBlank()) {
            return ""
        }

        return result
    }

/**
 * "pages/index?x=1" gives "pages/index.html"; a path already ending in ".html" is kept.
 */
internal val String?.appletPageName: String
    get() {
        if (isNullOrBlank()) {
            return ""
        }

        val result = substringBefore("?")
        if (result.isBlank()) {
            return ""
        }

        return if (result.endsWith(".html"))
            result
        else
            "${result}.html"
    }

/**
 * Pairs without exactly one "=" are dropped and a repeated key keeps its last value; "a=1&b&c=x=y"
 * gives only a=1. No decoding is done.
 */
fun String.parseQuery(): Map<String, String> {
    return this.split("&").mapNotNull {
        val nv = it.split("=")
        if (nv.size == 2) {
            nv[0] to nv[1]
        } else
            null
    }.toMap()
}

/**
 * Removes every ".html" in the text, not only a trailing one.
 */
val String?.noneHtmlSuffixPagePath: String
    get() {
        if (isNullOrBlank()) return ""
        return replace(".html", "")
    }

fun String?.getPathWithoutQuery(): String {
    if (isNullOrBlank()) return ""
    return substringBefore("?")
}

/**
 * "" when there is no "?" or it is the last character; "p?a=1" gives "a=1".
 */
fun String?.getQueryString(): String {
    if (isNullOrBlank()) return ""

    val startIndex = indexOf("?")
    if (startIndex == -1 || startIndex == (length -1)) return ""

    return substring(startIndex + 1, this.length)
}

internal fun String?.defaultIfEmpty(defaultValue: String = ""): String {
    return if (isNullOrEmpty()) {
        defaultValue
    } else {
        this
    }
}

/**
 * The provider receives the null or empty value that triggered it.
 */
internal fun String?.defaultIfEmptyProvided(defaultValueProvider: (nullableS: String?) -> String): String {
    return if (isNullOrEmpty()) {
        defaultValueProvider(this)
    } else {
        this
    }
}

/**
 * A null name leaves the text as it is.
 */
internal fun String.replaceApplet(appletName: String?): String {
    var result = this
    if (appletName != null) {
        result = result.replace("小程序", appletName)
        result = result.replace("mini-app", appletName)
    }
    return result
}

fun CharSequence?.isFinFileScheme(): Boolean {
    return this != null && startsWith("finfile://")
}

fun String?.nullToEmpty(): String {
    return if (this == null) {
        ""
    } else {
        this
    }
}

/**
 * The text with "小程序" and "mini-app" replaced by the host's own name for applets
 * ([appletText]), when it set one.
 */
fun String?.replaceAppletName(appletText: String?): String {
    val text = this.nullToEmpty()
    if (appletText.isNullOrBlank()) return text
    return text.replace("小程序", appletText).replace("mini-app", appletText)
}

/** The page path with ".html" after it, unless it has it already. */
fun String.appendHtmlSuffix(): String = if (endsWith(".html")) this else "$this.html"

/** The page path without its ".html" suffix (a query after it is kept). */
fun String?.removeHtmlSuffix(): String {
    // "a.html?x=1" gives "a?x=1".
    val text = this.nullToEmpty()
    val queryStart = text.indexOf('?')
    val path = if (queryStart < 0) text else text.substring(0, queryStart)
    val query = if (queryStart < 0) "" else text.substring(queryStart)
    return path.removeSuffix(".html") + query
}

/** This text, or [defaultValue]'s when it is null or blank. */
inline fun String?.ifNullOrBlank(defaultValue: () -> String): String =
    if (this.isNullOrBlank()) defaultValue() else this

/** This text, or [defaultValue] when it is null or blank. */
fun String?.orIfNullOrBlank(defaultValue: String = ""): String =
    if (this.isNullOrBlank()) defaultValue else this

fun CharSequence?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/**
 * The applet name comes from the applet process's config or, elsewhere, the client's config, which
 * may be null; null text gives "".
 */
fun String?.formatAppletPath(tag: String? = null): String {
    return if (this != null) {
        val appletText = if (FinAppEnv.isAppletProcess()) {
            FinAppEnv.finAppConfig.appletText
        } else {
            FinAppClient.finAppConfig?.appletText
        }

        if ((this.contains("小程序") || this.contains("mini-app")) && !appletText.isNullOrBlank()) {
            var s = this
            // 先用占位符保护 tag，避免其中的文字被替换
            if (!tag.isNullOrEmpty()) {
                // The tag is swapped for a placeholder and put back afterwards, so words inside it
                // survive the replacement.
                s = this.replace(tag, "!@#")
            }
            s = s.replace("小程序", appletText)
            s = s.replace("mini-app", appletText)
            if (!tag.isNullOrEmpty()) {
                s = s.replace("!@#", tag)
            }
            s
        } else {
            this.nullToEmpty()
        }
    } else {
        ""
    }
}

/**
 * Blank text gives null; a syntax error is logged and gives null, while any other exception from
 * Gson is not caught here.
 */
fun <T> String?.parseJson(classOfT: Class<T>): T? {
    if (this.isNullOrBlank()) return null
    return if (!startsWith("{").isNotTrue && !endsWith("}").isNotTrue) {
        try {
            gSon.fromJson(this, classOfT)
        } catch (ex: JsonSyntaxException) {
            FLog.e("JSON", "json2Object error: $ex")
            null
        }
    } else
        null
}

/**
 * Empty text counts as false; Character.isDigit also accepts non-ASCII digits such as Arabic-Indic
 * ones.
 */
fun CharSequence.isDigitsOnly(): Boolean {
    if (isEmpty()) return false
    for (i in indices) {
        if (!Character.isDigit(this[i])) {
            return false
        }
    }
    return true
}

/**
 * A null string or a maxLength of zero or less is returned as is; "abcdef" with 3 gives "abc".
 */
fun String?.truncateString(maxLength: Int): String? {
    return if (this != null && maxLength > 0) {
        substring(0, min(length, maxLength))
    } else {
        this
    }
}

fun String.deleteAllWhiteSpaces(): String {
    // "\s" matches spaces, tabs and line breaks.
    return this.replace("\\s".toRegex(), "")
}

@OptIn(kotlin.contracts.ExperimentalContracts::class)
fun CharSequence?.hasText(): Boolean {
    // The contract lets the compiler treat the value as non-null after a true result.
    kotlin.contracts.contract { returns(true) implies (this@hasText != null) }
    return !TextUtils.isEmpty(this)
}

fun String?.isEncodedHttpUrl(): Boolean {
    // The percent-encoded scheme is matched ignoring case, so "HTTPS%3a%2f%2f" also counts.
    return this != null && (startsWith("https%3A%2F%2F", true) || startsWith("http%3A%2F%2F", true))
}

fun String?.isWebSocketUrl(): Boolean {
    if (this == null) return false
    // The check is case-sensitive, so "WS:" is rejected.
    return startsWith("ws:") || startsWith("wss:")
}
