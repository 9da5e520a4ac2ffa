/*
 * Turns a JSON argument array of centre, radius, start and end angles in radians and a direction
 * flag into an Arc with its start in degrees and a signed sweep. Missing numbers read as NaN and a
 * missing flag as false.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import org.json.JSONArray

internal class ArcParamsSource(private val data: JSONArray) : () -> Canvas2DContext.Arc {
    override fun invoke(): Canvas2DContext.Arc {
        val x = data.optDouble(0).toFloat()
        val y = data.optDouble(1).toFloat()
        val r = data.optDouble(2).toFloat()
        val start = data.optDouble(3)
        val end = data.optDouble(4) % 360
        val anticlockwise = data.optBoolean(5)

        val startDegrees = Math.toDegrees(start % 360).toFloat()

        // Normalize the sweep; a whole number of turns becomes one full turn in the drawing direction
        var sweep = Math.toDegrees(end).toFloat() - startDegrees
        // A zero sweep stays zero.
        if (sweep != 0f) {
            diff@ do {
                if ((sweep % 360) == 0f) {
                    sweep = if (anticlockwise) -360f else 360f
                    break@diff
                }
                if (anticlockwise) {
                    // Anticlockwise sweeps are made negative: 90 becomes 90 - 360 = -270, and -450
                    // becomes -90.
                    sweep = if (sweep > 0) sweep % 360 - 360 else sweep % 360
                } else if (sweep < 0) {
                    // Clockwise sweeps are made positive: -90 becomes 270.
                    sweep = sweep % 360 + 360
                }
            } while (false)
        }

        return Canvas2DContext.Arc(x, y, r, startDegrees, sweep)
    }
}
