package com.syvonix.lib.applet.debugger.protocol.cdp.message

import org.json.JSONObject

/**
 * A Chrome DevTools protocol message: its id (none for an event), method and parameters.
 */
data class CalendarEvent(val id: Int?, val method: String, val params: JSONObject?)
