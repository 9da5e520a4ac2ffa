/*
 * Follows the same pattern for bezierCurveTo. Six numbers are read into a BezierCurveTo value and
 * drawn with Path.cubicTo, starting from the path's last point.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class BezierCurveToFactory(private val owner: Canvas2DContextPathFactoryMap2) : Function2<String, JSONArray, DrawStep> {



    operator override fun invoke(method: String, data: JSONArray): DrawStep {
        // Reads six values as cp1x, cp1y, cp2x, cp2y, x, y and replays them as a cubic Bezier
        // segment; missing entries become NaN rather than failing.
        val result = owner.owner.thePath({
                    // E.g. [0, 40, 60, 40, 60, 0] after moveTo(0, 0) curves from (0, 0) to (60,
                    // 0), pulled toward the control points (0, 40) and (60, 40).
                    Canvas2DContext.BezierCurveTo(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat(),
                        data.optDouble(4).toFloat(),
                        data.optDouble(5).toFloat()
                    )
                }) { canvas, paint, path, params ->
                    path.cubicTo(params.cp1x, params.cp1y, params.cp2x, params.cp2y, params.x, params.y)
                }
        return result
    }
}
