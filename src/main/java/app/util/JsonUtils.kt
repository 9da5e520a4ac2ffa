/*
 * Converts between JSON text, Gson trees and Kotlin maps, and reads values by dot-separated paths.
 * Text goes through one shared Gson instance; the path lookups either walk a Map parsed by Gson or
 * walk org.json objects. Missing keys, parse errors and null inputs are turned into empty strings
 * rather than exceptions.
 */
package app.util

import android.text.TextUtils
import app.log.Logger2
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zenbefen.android.lib_base.util.GsonTypeAdapterFactory
import org.json.JSONObject

object JsonUtils {
    private val gson = GsonBuilder()
        .registerTypeAdapterFactory(GsonTypeAdapterFactory())
        .disableHtmlEscaping()
        .create()

    fun <T> fromJson(json: String, clazz: Class<T>) =
        if (clazz == String::class.java) {
            // A String target returns the input unchanged without parsing it.
            json as T
        } else {
            gson.fromJson(json, clazz)
        }

    fun <T> fromJsonElement(json: JsonElement, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /**
     * 根据传入的key从Map中获取一个值Value，key为不定层多个key以splitKey（默认"."）隔开
     */
    fun getNestedValue(map: Map<*, *>, key: String, splitKey: String = "."): Any {
        // Example: "a.b" looks up "a", descends into its value if it is a map, then looks up "b"
        // there.
        val keys: List<String> = key.split(splitKey)
        var currentMap: Map<*, *> = map
        var value: Any? = null

        try {
            for (k in keys) {
                val nestedValue: Any? = currentMap[k]
                if (nestedValue is Map<*, *>) {
                    currentMap = nestedValue
                }
                if (k == keys.last()) {
                    value = nestedValue
                }
            }
        } catch (ignore: Exception) {
        }
        // A missing final value gives "" instead of null.
        return value ?: ""
    }

    fun <T : JsonElement> getJsonElement(jsonObject: JsonObject, key: String): T? {
        return if (jsonObject.has(key)) jsonObject.get(key) as T else null
    }

    fun getNestedValueFromJson(jsonStr: String, key: String, splitKey: String): Any {
        return getNestedValue(
            fromJson(jsonStr, Map::class.java), key, splitKey)
    }

    fun getJsonStringValue(jsonStr: String, key: String): String {
        val json = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            // Malformed text falls back to an empty object, so the lookup below returns "".
            JSONObject()
        }
        return getStringByPath(json, key)
    }

    fun getStringByPath(jsonObject: JSONObject, key: String): String {
        var target: JSONObject? = jsonObject
        val pathArr = key.split(".")
        try {
            for (i in pathArr.indices) {
                // Only the last path segment is read as a string; every earlier segment must be a
                // nested object, otherwise target becomes null and the result is "".
                if (i == pathArr.size - 1 && target != null && target.has(pathArr[i])) {
                    return target.getString(pathArr[i]) ?: ""
                }
                target = if (target!=null && target.has(pathArr[i])) target.getJSONObject(pathArr[i]) else null
            }
        } catch (e: Exception) {
            Logger2.d("GsonUtil", e)
        }
        return ""
    }

    fun isValidJson(jsonStr: String?): Boolean {
        // Only checks the text, without parsing: null, blank, "{}" and "[]" are rejected, while "{
        // }" with inner spaces passes.
        return !TextUtils.isEmpty(jsonStr?.trim())
                && !TextUtils.equals(jsonStr, "{}")
                && !TextUtils.equals(jsonStr, "[]")
    }

    fun toJson(any: Any?): String {
        return if (any == null) "" else gson.toJson(any)
    }
}
