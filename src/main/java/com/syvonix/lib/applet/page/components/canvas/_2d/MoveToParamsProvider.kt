/*
 * Takes x from index 0 and y from index 1 as floats, falling back to 0 when an entry is absent or
 * not numeric, so an empty array gives (0, 0).
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import org.json.JSONArray

internal class MoveToParamsProvider(
        private val data: JSONArray // x y
) : () -> Canvas2DContext.To {
    override fun invoke(): Canvas2DContext.To {
        val x = data.optDouble(0, 0.0).toFloat()
        val y = data.optDouble(1, 0.0).toFloat()
        return Canvas2DContext.To(x, y)
    }
}
