/*
 * Makes a setMiterLimit call into a step that applies one parsed Float as the paint's stroke miter
 * on every draw.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

// setMiterLimit
internal class MiterLimitFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  /**
   * The step belongs to the canvas that the PaintFactoryMap owner exposes; only the arguments
   * decide its value.
   */
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      // A missing or non-numeric argument gives NaN, which is passed to strokeMiter unchanged.
      data.optDouble(0).toFloat()
    }
      .onDraw { canvas, paint, f ->
        paint.strokeMiter = f
      }
      .createStep(owner.canvas2D)
  }
}
