/*
 * Turns a fill-style call into a draw step tied to one Canvas2DContext; only the argument array
 * reaches Style.create, and the method name plays no part in the result.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import com.syvonix.lib.applet.page.components.canvas._2d.style.Style
import org.json.JSONArray

internal class FillStyleFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    /**
     * In onDraw the second argument, named style here, is the paint, while value is the built
     * Style that writes its fill settings onto it.
     */
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // The style is built from the arguments when the step is created. It is applied as the
        // fill style on each draw.
        return Canvas2DContext.CreateExtraAction.builder<Style> { Style.create(canvas2DContext, data) }
            .onDraw { canvas, style, value ->
                value.setFillStyle(canvas2DContext.context, style)
            }
            .onRecycle {
                // The step's recycle hook releases the Style it created.
                it.recycle()
            }
            .createStep(canvas2DContext)
    }
}
