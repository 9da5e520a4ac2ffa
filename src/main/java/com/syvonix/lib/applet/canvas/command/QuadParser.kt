/*
 * Reads a control point, an end point and a fifth float from a JSON array, and gives absent
 * entries the value 0.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

val QuadParser: (data: JSONArray) -> ParseResult<FiveFloats> = {
    with(it) {
        val cpx = optDouble(0, 0.0).toFloat()
        val cpy = optDouble(1, 0.0).toFloat()
        val x = optDouble(2, 0.0).toFloat()
        val y = optDouble(3, 0.0).toFloat()
        val r = optDouble(4, 0.0).toFloat()
        ParseResult.of(FiveFloats(cpx, cpy, x, y, r))
    }
}
