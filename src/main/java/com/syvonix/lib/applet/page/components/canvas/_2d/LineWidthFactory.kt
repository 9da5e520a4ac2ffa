/*
 * Sets the paint's stroke width from the first argument, converted to Float once when the step is
 * built and applied on each draw.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

/**
 * Bound to one Canvas2DContext; only the argument array shapes the step.
 */
internal class LineWidthFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // optDouble gives NaN when the first element is missing or not numeric, and NaN is then
        // assigned as the stroke width.
        return Canvas2DContext.CreateExtraAction.builder<Float> { data.optDouble(0).toFloat() }
            .onDraw { _, paint, value ->
                paint.strokeWidth = value
            }
            .createStep(canvas2DContext)
    }
}
