/*
 * Makes a setStrokeStyle call into a step that applies a parsed Style as the paint's stroke style;
 * it is the stroke counterpart of the fill-style step.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import com.syvonix.lib.applet.page.components.canvas._2d.style.Style
import org.json.JSONArray

// setStrokeStyle
internal class StrokeStyleFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  /**
   * The whole argument array goes to Style.create, together with the canvas taken from the
   * PaintFactoryMap owner.
   */
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      // The style is parsed once when the step is built, and onDraw only applies it to the paint;
      // onRecycle releases it when the step is discarded.
      Style.create(owner.canvas2D, data)
    }
      .onDraw { canvas, paint, style ->
        style.setStrokeStyle(owner.canvas2D.context, paint)
      }
      .onRecycle { it.recycle() }
      .createStep(owner.canvas2D)
  }
}
