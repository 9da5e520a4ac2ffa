/*
 * Makes the canvas globalAlpha setting a draw step that can be replayed, bound to the given
 * Canvas2DContext; only the argument array decides the value.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.modules.ext.getColorChannel
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class GlobalAlphaFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    /**
     * The value is converted once, when the step is created, so every later draw reuses the same
     * Int.
     */
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // The first array element is read through getColorChannel, and the resulting Int is
        // assigned to globalAlpha when the step draws.
        return Canvas2DContext.CreateExtraAction.builder<Int> { data.getColorChannel(0) }
                .onDraw { canvas, style, value ->
                    style.setGlobalAlpha(value)
                }
                .createStep(canvas2DContext)
    }
}
