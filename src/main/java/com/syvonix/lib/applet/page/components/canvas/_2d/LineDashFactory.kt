/*
 * Makes a setLineDash call into a step that puts a DashPathEffect on the paint, built once from an
 * array of intervals and a phase.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.DashPathEffect
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

// setLineDash
internal class LineDashFactory(private val owner: PaintFactoryMap) : Function2<String, JSONArray, DrawStep?> {
  override fun invoke(method: String, data: JSONArray): DrawStep? {
    return Canvas2DContext.CreateExtraAction.builder {
      // Element 0 must be an array, or getJSONArray throws; an empty array yields an empty
      // intervals array.
      val arr = data.getJSONArray(0)
      // Each entry is read with optDouble, so a non-numeric entry becomes NaN; [4, 2] gives dashes
      // 4 long with gaps 2 long.
      val intervals = FloatArray(arr.length())
      (0 until intervals.size).forEach { intervals[it] = arr.optDouble(it).toFloat() }
      // A missing phase gives NaN rather than zero.
      val phase = data.optDouble(1).toFloat()
      // The effect is created when the step is built, and every draw assigns that same instance to
      // the paint taken from the owner's canvas2D.
      DashPathEffect(intervals, phase)
    }
      .onDraw { canvas, paint, t ->
        paint.pathEffect = t
      }
      .createStep(owner.canvas2D)
  }
}
