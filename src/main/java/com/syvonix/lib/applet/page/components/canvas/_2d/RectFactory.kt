/*
 * Builds a rect path step from a provider that reads x, y, width and height from the data and the
 * rectangle action; the method name is unused.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class RectFactory(
        private val owner: Canvas2DContextPathFactoryMap2
): (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        val canvas = owner.canvas
        return canvas.thePath(RectParamsProvider(data), RectAction)
    }
}
