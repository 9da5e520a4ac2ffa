/*
 * Forwards a SixFloats to bezierCurveTo as two control points followed by an end point.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object CubicApplier {
    fun applyCubic(context2D: WebCanvasContext2D, value: SixFloats) {
        with(value) { context2D.bezierCurveTo(cp1x, cp1y, cp2x, cp2y, x, y) }
    }
}
