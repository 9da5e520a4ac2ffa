/*
 * Flattens a JSON object's top-level entries into an ordered string map.
 */
package com.syvonix.lib.applet.utils

import org.json.JSONObject

/** JSON helpers of the network APIs. */
object JsonUtils {

    /** Each key of [json] with its value as text; an absent object gives an empty map. */
    fun toMap(json: JSONObject?): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        // Keys keep the object's iteration order; nested objects and arrays become their JSON
        // text.
        json?.keys()?.forEach { key -> map[key] = json.opt(key)?.toString().orEmpty() }
        return map
    }
}
