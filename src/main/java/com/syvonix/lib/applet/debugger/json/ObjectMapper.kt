/*
 * Converts a value tree to org.json values recursively, then casts the result to the requested
 * type.
 */
package com.syvonix.lib.applet.debugger.json

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Modifier

/**
 * Turns plain objects into JSON by their fields (null fields left out); JSON values and
 * primitives stay as they are.
 */
class ObjectMapper {

    /**
     * Class.cast throws ClassCastException when the built value is not of type; for example,
     * asking JSONObject for a List fails because a list becomes a JSONArray.
     */
    fun <T> convertValue(value: Any, type: Class<T>): T {
        return type.cast(toJson(value))
    }

    private fun toJson(value: Any?): Any? {
        return when (value) {
            null -> null
            is JSONObject, is JSONArray, is String, is Number, is Boolean -> value
            is Map<*, *> -> JSONObject().also { json -> value.forEach { (k, v) -> json.putOpt(k.toString(), toJson(v)) } }
            is Iterable<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
            else -> {
                val json = JSONObject()
                var type: Class<*>? = value.javaClass
                // Walks up the class chain so inherited fields are included. A parent field with
                // the same name as a subclass field overwrites it, since the parent is written
                // later.
                while (type != null && type != Any::class.java) {
                    for (field in type.declaredFields) {
                        // Static and synthetic fields are skipped, so constants and hidden outer
                        // references do not appear.
                        if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
                        field.isAccessible = true
                        json.putOpt(field.name, toJson(field.get(value)))
                    }
                    type = type.superclass
                }
                json
            }
        }
    }
}
