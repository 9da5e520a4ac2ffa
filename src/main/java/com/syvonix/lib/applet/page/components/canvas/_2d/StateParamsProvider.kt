/*
 * Reads a transform state from the first element of the array, which must be a JSON object;
 * anything else there makes getJSONObject throw a JSONException.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import org.json.JSONArray

internal class StateParamsProvider(
        private val data: JSONArray
) : () -> Canvas2DContext.State {
    override fun invoke(): Canvas2DContext.State {
        val obj = data.getJSONObject(0)
        // TODO FIXME 主要处理 skewX skewY 不太正常
        val a = obj.optDouble("a").toFloat()
        val b = obj.optDouble("b").toFloat()
        val c = obj.optDouble("c").toFloat()
        val d = obj.optDouble("d").toFloat()
        val e = obj.optDouble("e").toFloat()
        val f = obj.optDouble("f").toFloat()
        // Keys a through f are passed to the state in the order a, d, c, b, e, f, and any missing
        // key arrives as NaN.
        return Canvas2DContext.State(a, d, c, b, e, f)
    }
}
