/*
 * Reads x, y, width and height from the first four array entries as floats and wraps them in a
 * rectangle parameter.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import org.json.JSONArray

// rect

internal class RectParamsProvider(
        private val data: JSONArray // x y width height
) : () -> Canvas2DContext.Rect {
    override fun invoke(): Canvas2DContext.Rect {
        // Unlike the lineTo and moveTo readers, no default is given here, so a missing or
        // non-numeric entry becomes NaN.
        val x = data.optDouble(0).toFloat()
        val y = data.optDouble(1).toFloat()
        val width = data.optDouble(2).toFloat()
        val height = data.optDouble(3).toFloat()
        return Canvas2DContext.Rect(x, y, width, height)
    }
}
