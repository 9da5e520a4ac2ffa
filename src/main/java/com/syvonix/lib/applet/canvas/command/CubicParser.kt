/*
 * Reads six numbers from a JSON array as the first control point, the second control point and the
 * end point, in that order.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

val CubicParser: (data: JSONArray) -> ParseResult<SixFloats> = {
    it.let {
        // Absent or non-numeric entries become 0 instead of failing the parse.
        val cp1x = it.optDouble(0, 0.0).toFloat()
        val cp1y = it.optDouble(1, 0.0).toFloat()
        val cp2x = it.optDouble(2, 0.0).toFloat()
        val cp2y = it.optDouble(3, 0.0).toFloat()
        val x = it.optDouble(4, 0.0).toFloat()
        val y = it.optDouble(5, 0.0).toFloat()
        ParseResult.of(SixFloats(cp1x, cp1y, cp2x, cp2y, x, y))
    }
}
