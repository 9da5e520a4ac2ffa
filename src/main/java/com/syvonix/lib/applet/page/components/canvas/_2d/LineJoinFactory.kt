/*
 * Turns a setLineJoin call into a step that sets the paint's stroke join from a join name.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Paint
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

// setLineJoin
internal class LineJoinFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  /**
   * For example "round" is uppercased to ROUND. A name must equal one of Paint.Join's constants
   * once uppercased.
   */
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      // The name is stored as given and only checked against LINE_JOINS when the step draws, so a
      // bad name still yields a step.
      data.optString(0)
    }
      .onDraw { canvas, paint, s ->
        if (s in Canvas2DContext.LINE_JOINS) {
          // Only names listed in LINE_JOINS reach valueOf, so an unknown name leaves the current
          // join as it is rather than throwing.
          paint.strokeJoin = Paint.Join.valueOf(s.uppercase())
        }
      }
      .createStep(owner.canvas2D)
  }
}
