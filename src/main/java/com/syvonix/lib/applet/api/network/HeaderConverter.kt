/*
 * Turns OkHttp Headers into a name-to-values map, and such a map into ResponseHeaders: a JSON
 * object of joined values plus a separate array holding every Set-Cookie value.
 */
package com.syvonix.lib.applet.api.network

import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

internal object HeaderConverter {

    fun convertHeaders(headers: Map<String, List<String>>): ResponseHeaders {
        if (headers.isEmpty()) {
            return ResponseHeaders(JSONArray(), JSONObject())
        }
        val cookies = JSONArray()
        val header = JSONObject()
        headers.keys.forEach { key ->
            header.put(
                key,
                headers.getValue(key).joinToString(transform = {
                    if (key.equals("Set-Cookie", true)) {
                        cookies.put(it)
                    }
                    return@joinToString it
                })
            )
        }
        return ResponseHeaders(cookies, header)
    }

    fun toHeaderMap(headers: Headers): Map<String, List<String>> {
        val ret = mutableMapOf<String, List<String>>()
        headers.names().forEach { name ->
            ret[name] = headers.values(name)
        }
        return ret
    }

}
