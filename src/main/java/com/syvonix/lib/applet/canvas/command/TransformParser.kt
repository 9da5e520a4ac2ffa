/*
 * Builds a six-float transform from JSON, using identity defaults for absent entries; unlike
 * MatrixParser, it keeps zero scale values.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

val TransformParser: (data: JSONArray) -> ParseResult<FloatArray> = {
    ParseResult.of(
        floatArrayOf(
            it.optDouble(0, 1.0).toFloat(),
            it.optDouble(1, 0.0).toFloat(),
            it.optDouble(2, 0.0).toFloat(),
            it.optDouble(3, 1.0).toFloat(),
            it.optDouble(4, 0.0).toFloat(),
            it.optDouble(5, 0.0).toFloat(),
        ))
}
