/*
 * Builds a draw step that fills a text string at a position taken from the JSON arguments.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class FillTextStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        // The first lambda parses the arguments into a Text value, and onDraw draws it with the
        // fill version of the current paint.
        return Canvas2DContext.CreateExtraAction.builder<Canvas2DContext.Text> {
            // getString throws if index 0 is absent, so a call without text fails here, when the
            // step is built.
            val text = data.getString(0)
            val x = data.optDouble(1).toFloat()
            val y = data.optDouble(2).toFloat()
            val maxWidth = data.optDouble(3).orDefault(-1.0f).toFloat()
            Canvas2DContext.Text(text, x, y, maxWidth)
        }.onDraw { canvas, paint, t ->
            canvas.drawText(t.text, t.x, paint.getTextBaselineYOf(t.y), paint.toFillPaint())
        }.createStep(owner.context2D)
    }

}
