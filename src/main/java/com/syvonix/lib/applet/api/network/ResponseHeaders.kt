/*
 * Holds a response's cookies and headers as JSON for bridge messages.
 */
package com.syvonix.lib.applet.api.network

import org.json.JSONArray
import org.json.JSONObject

class ResponseHeaders(
    val cookies: JSONArray,
    val header: JSONObject
)
