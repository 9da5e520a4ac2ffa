/*
 * Turns a JSON array into ArcArgs by position: entries 0 to 4 become floats and entry 5 becomes
 * the boolean flag.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

val ArcParser: (data: JSONArray) -> ParseResult<ArcArgs> = {
    with(it) {
        // Missing or non-numeric entries become 0, and a missing flag becomes false, so a short
        // array still yields arguments.
        val left = optDouble(0, 0.0).toFloat()
        val top = optDouble(1, 0.0).toFloat()
        val width = optDouble(2, 0.0).toFloat()
        val height = optDouble(3, 0.0).toFloat()
        val start = optDouble(4, 0.0).toFloat()
        val anti = optBoolean(5, false)
        ParseResult.of(ArcArgs(left, top, width, height, start, anti))
    }
}
