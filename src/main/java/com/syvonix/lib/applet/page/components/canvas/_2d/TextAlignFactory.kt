/*
 * Turns a setTextAlign call into a step that sets the paint's horizontal text alignment from an
 * alignment name.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Paint
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

// setTextAlign
internal class TextAlignFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  /**
   * For example "end" becomes "right" and then RIGHT, while "center" is uppercased directly to
   * CENTER.
   */
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      // The name is kept raw and checked against TEXT_ALIGNS only when the step draws, so a name
      // outside that list leaves the alignment unchanged.
      data.optString(0)
    }
      .onDraw { canvas, paint, s ->
        if (s in Canvas2DContext.TEXT_ALIGNS) {
          // The logical "start" and "end" are mapped to left and right, since Paint.Align has only
          // LEFT, CENTER and RIGHT.
          paint.textAlign = Paint.Align.valueOf(
              when (s) {
                "start" -> "left"
                "end" -> "right"
                else -> s
              }.uppercase()
          )
        }
      }
      .createStep(owner.canvas2D)
  }
}
