/*
 * Reads left, top, width and height from the first four JSON entries; missing or non-numeric
 * entries become 0.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

val RectArrayParser: (data: JSONArray) -> ParseResult<FourFloats> = {
    with(it) {
        val left = optDouble(0, 0.0).toFloat()
        val top = optDouble(1, 0.0).toFloat()
        val width = optDouble(2, 0.0).toFloat()
        val height = optDouble(3, 0.0).toFloat()
        ParseResult.of(FourFloats(left, top, width, height))
    }
}
