/*
 * Reads values out of org.json and Gson trees, falling back to defaults instead of throwing where
 * possible. The string-based getters parse the whole JSON text on every call. They return the
 * supplied default for blank input, unparsable text or an absent key, and they log parse failures
 * through FLog. The other helpers turn arrays into lists or int arrays, clamp color channels and
 * test JSON values for emptiness or missing keys.
 */
@file:JvmName("JsonUtilsKt")

package com.syvonix.lib.applet.modules.ext

import com.syvonix.lib.applet.modules.log.FLog
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

//json扩展工具类

fun JSONObject.isEmpty(): Boolean = this.length() < 1

/**
 * A null array gives null and an empty one a new empty list; T is erased at runtime, so the
 * unchecked cast does not filter entries by element type.
 */
fun <T> toList(array: JSONArray?): List<T>? {
    return array?.let {
        val list: MutableList<T> = mutableListOf()
        if (array.length() < 1) {
            return list
        }

        for (i in 0 until array.length()) {
            (array.get(i) as? T)?.let {
                list.add(it)
            }
        }
        return list
    }
}

/** The array's entries as text (a script list: "links", "lazyCodes"). */
@JvmName("toStringList")
fun JSONArray.toList(): List<String> = (0 until length()).map { optString(it) }

fun JSONArray.getColorChannel(i: Int): Int {
    // getInt throws JSONException for a non-numeric entry; numbers are clamped to 0..255, so 300
    // becomes 255 and -5 becomes 0.
    return min(max(0, getInt(i)), 255)
}

fun JSONObject.hasNonNullValueKeys(vararg keys: String): Boolean {
    return run {
        // No keys gives false rather than the true that all would return on an empty array.
        if (keys.isEmpty()) {
            return@run false
        }

        // A key parsed from an explicit JSON null holds JSONObject.NULL, which is not Kotlin null,
        // so it passes this check.
        keys.all { has(it) && opt(it) != null }
    }
}

fun isEmptyJson(jsonElement: JsonElement?): Boolean {
    jsonElement ?: return true
    return when (jsonElement) {
        is JsonNull -> {
            true
        }
        is JsonArray -> {
            jsonElement.size() == 0
        }
        is JsonObject -> {
            jsonElement.entrySet()?.size.orZero() == 0
        }
        is JsonPrimitive -> {
            // The primitive's JSON serialization is tested here, not its raw string value.
            val content = jsonElement.toString()
            content.isBlank()
        }
        else -> {
            true
        }
    }
}

fun getStringValue(jsonStr: String?, key: String?, defValue: String?): String? {
    return run {
        // 如果字符串为空或为"" 且不能转换成JsonObject，并返回默认值
        if (jsonStr == null || jsonStr.isBlank()) {
            return@run defValue
        }

        try {
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.has(key)) {
                // A present key is enough, because optString returns the value's text form even
                // when the value is not a string.
                return@run jsonObject.optString(key)
            }
        } catch (e: JSONException) {
            FLog.e("Json", "getStringValue exception, ${e.message}")
        }

        return@run defValue
    }
}

fun getIntValue(jsonStr: String?, key: String?, defValue: Int): Int {
    return run {
        if (jsonStr == null || jsonStr.isBlank()) {
            return@run defValue
        }

        try {
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.has(key)) {
                // A present key whose value is not numeric yields optInt's fallback of 0, not
                // defValue; for example {"n":"abc"} returns 0.
                return@run jsonObject.optInt(key)
            }
        } catch (e: JSONException) {
            FLog.e("Json", "getIntValue exception, ${e.message}")
        }

        defValue
    }
}

fun parseToIntArray(s: String?): IntArray {
    try {
        val array = JSONArray(s)
        val length = array.length()
        if (length > 0) {
            // A getInt failure inside the initializer is caught by the handler below as well.
            return IntArray(length) { array.getInt(it) }
        }
    } catch (e: JSONException) {
        FLog.e("Json", "parseToIntArray $s exception", e)
    }
    // Empty, malformed or non-integer input yields a one-element array holding 0, so "[]" gives
    // [0] while "[1,2]" gives [1, 2].
    return IntArray(1)
}

fun JSONObject?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}
