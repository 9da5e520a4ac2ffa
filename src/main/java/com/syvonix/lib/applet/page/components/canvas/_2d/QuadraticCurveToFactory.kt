/*
 * Adds a quadratic Bézier segment to the canvas's current path as a draw step. It goes through the
 * path-step helper thePath, reached via the owner's own owner.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class QuadraticCurveToFactory(private val owner: Canvas2DContextPathFactoryMap2) : Function2<String, JSONArray, DrawStep> {



    operator override fun invoke(method: String, data: JSONArray): DrawStep {
        // Reads four values as cpx, cpy, x, y and replays them as a quadratic segment; absent
        // entries become NaN instead of raising.
        val result = owner.owner.thePath({
                    // The four numbers are stored in a QuadraticCurveTo when the step is created,
                    // and the second lambda replays them on each draw. For example (10, 0, 20, 20)
                    // bends toward the control point (10, 0) and ends at (20, 20).
                    Canvas2DContext.QuadraticCurveTo(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat()
                    )
                }) { canvas, paint, path, params ->
                    path.quadTo(params.cpx, params.cpy, params.x, params.y)
                }
        return result
    }
}
