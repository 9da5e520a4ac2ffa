/*
 * Reads a six-entry transform from JSON, with missing entries taking the identity defaults 1, 0,
 * 0, 1, 0, 0.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

/**
 * For the input [0, 0, 0, 2] the result is [1, 0, 0, 2, 0, 0].
 */
val MatrixParser: (data: JSONArray) -> ParseResult<FloatArray> = {
    val weird = floatArrayOf(
        it.optDouble(0, 1.0).toFloat(),
        it.optDouble(1, 0.0).toFloat(),
        it.optDouble(2, 0.0).toFloat(),
        it.optDouble(3, 1.0).toFloat(),
        it.optDouble(4, 0.0).toFloat(),
        it.optDouble(5, 0.0).toFloat(),
    )
    // a zero scale component falls back to 1
    if (weird[0] == 0.0f) {
        weird[0] = 1.0f
    }
    if (weird[3] == 0.0f) {
        weird[3] = 1.0f
    }
    ParseResult.of(weird)
}
