/*
 * Passes a canvas textBaseline name to the paint's setTextBaseline each time the step draws.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

// setTextBaseline
internal class TextBaselineFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      // No check is made here, so whatever optString returns is handed to setTextBaseline as it
      // is.
      data.optString(0)
    }
      .onDraw { canvas, paint, s ->
        paint.setTextBaseline(s)
      }
      .createStep(owner.canvas2D)
  }
}
