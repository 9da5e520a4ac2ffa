/*
 * Builds the closePath step that runs the close action; neither the method name nor the data array
 * is read, so every call yields the same kind of step.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class ClosePathFactory(
        private val owner: Canvas2DContextPathFactoryMap2
) : (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        val canvas = owner.canvas
        return canvas.thePath(ClosePathAction)
    }
}
