/*
 * Builds a lineTo path step by pairing a provider that reads x and y from the data with the
 * line-to action; the method name is ignored.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class LineToFactory(
        private val owner: Canvas2DContextPathFactoryMap2
) : (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        val canvas = owner.canvas
        return canvas.thePath(LineToParamsProvider(data), LineToAction)
    }
}
