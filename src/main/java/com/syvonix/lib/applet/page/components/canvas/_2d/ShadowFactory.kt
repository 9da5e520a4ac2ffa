/*
 * Turns a setShadow call into a step that puts one shadow layer, made of offsets, blur and colour,
 * on the paint at every draw.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Color
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

// setShadow
internal class ShadowFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      val offsetX = data.optDouble(0).toFloat()
      val offsetY = data.optDouble(1).toFloat()
      // Missing offsets or blur become NaN. Argument 3 must be a JSON array, or getJSONArray
      // throws while the step is built.
      val blur = data.optDouble(2).toFloat()
      // The colour array is ordered r, g, b, a, while Color.argb takes alpha first, hence the
      // reordered indices; for example [255, 0, 0, 128] becomes half-transparent red.
      val colorArray = data.getJSONArray(3)
      // Each channel is read with optInt, so a missing entry gives 0. A three-entry array such as
      // [0, 0, 0] therefore yields alpha 0, a fully transparent shadow.
      val color = Color.argb(
          colorArray.optInt(3),
          colorArray.optInt(0),
          colorArray.optInt(1),
          colorArray.optInt(2)
      )
      // Blur is stored as the shadow radius, so an offset of (2, 3) with blur 4 becomes radius 4,
      // dx 2, dy 3.
      Canvas2DContext.ShadowLayer(blur, offsetX, offsetY, color)
    }
      .onDraw { canvas, paint, t ->
        paint.setShadowLayer(t.radius, t.dx, t.dy, t.shadowColor)
      }
      .createStep(owner.canvas2D)
  }
}
