package app.route

import android.text.TextUtils
import app.util.JsonUtils
import app.util.isDecimal
import app.util.isInteger
import com.alibaba.android.arouter.facade.Postcard
import java.net.URLDecoder

/**
 * Has no instance members; every helper lives in the companion RouteParser and is called through
 * the class name.
 */
class RouteAliases {

    /**
     * Builds and parses in-app routes of the form scheme://sign/pageName/params.
     */
    companion object RouteParser {

        /**
         * Read only by lookupRoutePage. Both "scan" and "ScanStyle1" resolve to the same router
         * path.
         */
        private val routeAliases: Map<String, String> = mapOf(
            Pair("NewsInfoStyle1", "/news_detail/NewsInfoStyle1"),
            Pair("scan", "/scan/ScanStyle1"),
            Pair("ScanStyle1", "/scan/ScanStyle1"),
            Pair("HGTIMConversation", "/tim/HGTIMConversation"),
            Pair("", ""),
            Pair("HGTIMGroupChat", "")
        )

        fun isValidHmasRoute(route: String): Boolean {
            val normalized = normalizeRoute(route)
            return startsWithScheme(normalized, "hmas://") && getPageName(normalized).startsWith("")
        }

        fun isHooAppRoute(route: String): Boolean {
            val normalized = normalizeRoute(route)
            return startsWithScheme(normalized, "hooapp://") || startsWithScheme(normalized, "hooappdebug://")
        }

        fun isInvalidHmasRoute(route: String): Boolean {
            val normalized = normalizeRoute(route)
            // isValidHmasRoute receives the original route and normalizes it again itself.
            return startsWithScheme(normalized, "hmas://") && !isValidHmasRoute(route)
        }

        fun getPageName(route: String): String {
            val normalized = normalizeRoute(route)
            var pageName = getRoutePath(normalized)
            if (pageName.contains("/")) {
                pageName = pageName.substring(pageName.indexOf("/") + 1)
                if (pageName.contains("/")) {
                    pageName = pageName.substring(0, pageName.indexOf("/"))
                }
            }
            return pageName
        }

        fun parseRouteParams(route: String): Map<String, Any> {
            val normalized = normalizeRoute(route)
            val params = HashMap<String, Any>()
            var afterScheme = normalized.substring(normalized.indexOf("://") + 3)
            if (afterScheme.contains("/")) {
                afterScheme = afterScheme.substring(afterScheme.indexOf("/") + 1)
                if (afterScheme.contains("/")) {
                    afterScheme = afterScheme.substring(afterScheme.indexOf("/") + 1)
                    if (afterScheme.contains("&")) {
                        val pairs = afterScheme.split("&")
                        for (pair in pairs) {
                            if (pair.contains("=")) {
                                val kv = pair.split("=")
                                // first() and last() mean "a=b=c" stores a -> "c". Pairs with no
                                // '=' are skipped.
                                params[kv.first()] = kv.last()
                            }
                        }
                    } else if (afterScheme.contains("=")) {
                        val kv = afterScheme.split("=")
                        params[kv.first()] = kv.last()
                    }
                }
            }
            return params
        }

        /**
         * Splits at the first '?' only. Each non-empty '&' segment is split at its first '=', so
         * "a=b=c" keeps "b=c" as the value.
         */
        fun parseTypedParams(url: String): Map<String, Any?> {
            val params = HashMap<String, Any>()
            val questionParts = url.split("?", limit = 2)
            if (questionParts.size > 1) {
                val segments = questionParts[1].split('&')
                for (segment in segments) {
                    if (segment.isNotEmpty()) {
                        val kv = segment.split('=', limit = 2)
                        val key = kv[0]
                        // Stays "" when the segment has no '=' (kv[1] throws and is caught) or
                        // when URLDecoder rejects a malformed escape.
                        var value: Any = ""
                        try {
                            value = URLDecoder.decode(kv[1])
                        } catch (e: Exception) {
                        }
                        // Known page options holding a number are converted to it, everything else stays a string
                        value = when (key) {
                            "showOutlinkMenu" -> (value as String).toIntOrNull() ?: value
                            "showShareButton" -> (value as String).toIntOrNull() ?: value
                            "hiddenTitle" -> (value as String).toIntOrNull() ?: value
                            "enableDrag" -> (value as String).toIntOrNull() ?: value
                            "customWidth" -> (value as String).toIntOrNull() ?: value
                            "customHeight" -> (value as String).toIntOrNull() ?: value
                            "widthPercent" -> (value as String).toFloatOrNull() ?: value
                            "heightPercent" -> (value as String).toFloatOrNull() ?: value
                            "hiddenFullButton" -> (value as String).toIntOrNull() ?: value
                            "dragThreshold" -> (value as String).toIntOrNull() ?: value
                            "showStatusBar" -> (value as String).toIntOrNull() ?: value
                            "hideTopView" -> (value as String).toIntOrNull() ?: value
                            "forbiddenLeftSlid" -> (value as String).toIntOrNull() ?: value
                            "showProgress" -> (value as String).toIntOrNull() ?: value
                            else -> value
                        }
                        // Example: "?customWidth=300&widthPercent=0.5&title=a%20b" stores 300 as
                        // Int, 0.5 as Float and "a b" as String. A listed key whose value does not
                        // parse keeps its string.
                        params[key] = value
                    }
                }
            }
            return params
        }

        /**
         * Splits on every '?'. Exactly one '?' gives typed values, and more than one takes the
         * fallback branch below with raw strings.
         */
        fun parseQueryParams(url: String): Map<String, Any?> {
            val params = HashMap<String, Any>()
            val questionParts = url.split("?")
            if (questionParts.size == 2) {
                val queryString = questionParts[1].split("&")
                for (pair in queryString) {
                    if (!TextUtils.isEmpty(pair)) {
                        val kv = pair.split("=")
                        // A segment like "a" or "a=b=c" does not split into exactly two parts, so
                        // its value becomes "".
                        var value: Any = if (kv.size == 2) kv[1] else ""
                        val key = kv[0]
                        if (String.isInteger(value as String)) {
                            val longValue = (value as String).toLong()
                            // Values accepted by String.isInteger are read as Long and narrowed to
                            // Int only inside the 32-bit range, so "2" becomes Int and
                            // "3000000000" stays Long.
                            value = if (longValue in -2147483648..2147483647) {
                                longValue.toInt()
                            } else {
                                longValue
                            }
                        } else if (String.isDecimal(value as String)) {
                            value = (value as String).toFloat()
                        }
                        params[key] = value
                    }
                }
            } else if (questionParts.size > 2) {
                // Everything after the first '?' is kept, including later '?' characters. For
                // "a?b=1?c&d=2" this gives {b="1?c", d="2"}. These values are not decoded or
                // typed, and segments without '=' are dropped.
                val path = url.substring(questionParts[0].length + 1, url.length)
                val segments = path.split("&")
                for (segment in segments) {
                    val kv = segment.split('=', limit = 2)
                    if (kv.size > 1) {
                        params[kv[0]] = kv[1]
                    }
                }
            }
            return params
        }

        /**
         * Like parseTypedParams, but segments without '=' are skipped and every value stays a
         * decoded String, or "" if decoding throws.
         */
        fun parseDecodedParams(url: String): Map<String, Any> {
            val params = HashMap<String, Any>()
            val questionParts = url.split("?", limit = 2)
            if (questionParts.size > 1) {
                val segments = questionParts[1].split('&')
                for (segment in segments) {
                    if (segment.isNotEmpty()) {
                        val kv = segment.split('=', limit = 2)
                        if (kv.size > 1) {
                            var value = ""
                            try {
                                value = URLDecoder.decode(kv[1])
                            } catch (e: Exception) {
                            }
                            params[kv[0]] = value
                        }
                    }
                }
            }
            return params
        }

        fun getRoutePath(route: String): String {
            val normalized = normalizeRoute(route)
            var routePath = route
            if (normalized.startsWith("hmas://")) {
                var queryStart = normalized.indexOf("?")
                if (queryStart == -1) {
                    queryStart = normalized.length
                }
                routePath = normalized.substring(normalized.indexOf("://") + 3, if (queryStart == -1) normalized.length else queryStart)
            }
            return routePath
        }

        fun getHostName(route: String): String {
            val normalized = normalizeRoute(route)
            var afterScheme = normalized.substring(normalized.indexOf("://") + 3)
            val firstSlash = afterScheme.indexOf("/")
            val firstQuestion = afterScheme.indexOf("?")
            if (firstSlash != -1 || firstQuestion != -1) {
                afterScheme = if (firstSlash != -1) {
                    afterScheme.substring(0, firstSlash)
                } else {
                    afterScheme.substring(0, firstQuestion)
                }
            }
            return afterScheme
        }

        /**
         * A null map adds nothing. Int, Long, String, Boolean and Float use their typed setters.
         * Any other value, such as a Double or a collection, is passed through JsonUtils.toJson
         * and stored as a string.
         */
        fun fillPostcard(postcard: Postcard, params: Map<String, Any>?) {
            if (params != null) {
                for (entry in params.entries) {
                    val value = entry.value
                    if (value is Int) {
                        postcard.withInt(entry.key, value)
                    } else if (value is Long) {
                        postcard.withLong(entry.key, value)
                    } else if (value is String) {
                        postcard.withString(entry.key, value)
                    } else if (value is Boolean) {
                        postcard.withBoolean(entry.key, value)
                    } else if (value is Float) {
                        postcard.withFloat(entry.key, value)
                    } else {
                        postcard.withString(entry.key, JsonUtils.toJson(entry.value))
                    }
                }
            }
        }

        fun appendParams(route: String, params: Map<String, Any>): String {
            val builder = StringBuffer(route)
            if (builder.contains('?')) {
                builder.append('&')
            } else {
                builder.append('?')
            }
            for (entry in params.entries) {
                builder.append(entry.key + "=" + entry.value + "&")
            }
            if (builder[builder.length - 1] == '&') {
                builder.deleteCharAt(builder.length - 1)
            }
            return builder.toString()
        }

        /**
         * Escapes every '%' that is not followed by two hex digits as "%25".
         */
        fun encodePercent(str: String): String {
            // After a '%', i points at the next character. Inserting "25" there makes the loop
            // read '2' and '5' next, which are skipped. "50%" becomes "50%25", "%2G" becomes
            // "%252G", "%41" is unchanged, and "a%1" becomes "a%251" because fewer than two
            // characters follow.
            val inputBuilder = StringBuilder(str)
            var i = 0
            while (i < inputBuilder.length) {
                val current = inputBuilder[i]
                i++
                if (current == '%') {
                    if (i + 1 < inputBuilder.length) {
                        val first = inputBuilder[i]
                        val second = inputBuilder[i + 1]
                        if (!first.isHex() || !second.isHex()) {
                            inputBuilder.insert(i, "25")
                        }
                    } else {
                        inputBuilder.insert(i, "25")
                    }
                }
            }
            return inputBuilder.toString()
        }

        /**
         * Declared inside the companion, so it is usable as an extension only within RouteParser's
         * scope.
         */
        fun Char.isHex(): Boolean {
            return this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'
        }

        fun normalizeRoute(route: String): String {
            return if (route.contains("://")) {
                route
            } else {
                "hmas://$route"
            }
        }

        /**
         * Same splitting as the tail of parseRouteParams, for a bare param string: values stay raw
         * strings, and first() and last() make "a=b=c" map a -> "c".
         */
        fun parseParamMap(params: String): HashMap<String, Any> {
            val parsed = HashMap<String, Any>()
            if (params.contains("&")) {
                val pairs = params.split("&")
                for (pair in pairs) {
                    if (pair.contains("=")) {
                        val kv = pair.split("=")
                        parsed[kv.first()] = kv.last()
                    }
                }
            } else if (params.contains("=")) {
                val kv = params.split("=")
                parsed[kv.first()] = kv.last()
            }
            return parsed
        }

        fun startsWithScheme(route: String, scheme: String): Boolean {
            return route.startsWith(scheme)
        }

        fun buildRoute(pageName: String, sign: String): String {
            return "hmas://$sign/$pageName"
        }

        /**
         * params becomes the third segment read by parseRouteParams, e.g. "id=3&t=x" yields
         * {id="3", t="x"}.
         */
        fun buildRouteWithParams(pageName: String, sign: String, params: String): String {
            return "hmas://$sign/$pageName/$params"
        }

        fun lookupRoutePage(pageName: String): String {
            // Names missing from routeAliases yield "".
            return routeAliases[pageName] ?: ""
        }

        fun lookupRouteByUrl(url: String): String {
            return lookupRoutePage(getPageName(url))
        }

    }


}
