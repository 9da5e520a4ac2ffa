/*
 * Sets the paint's text size from a bare number. The number is read once when the step is built
 * and applied again on every draw.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class FontSizeFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    /**
     * The second onDraw argument, named style here, is the paint whose textSize is set.
     */
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // When the first element is missing or not numeric, optDouble yields NaN, which is
        // assigned unchecked as the text size.
        return Canvas2DContext.CreateExtraAction.builder<Float> { data.optDouble(0).toFloat() }
                .onDraw { _, style, value ->
                    style.textSize = value
                }
                .createStep(canvas2DContext)
    }
}
