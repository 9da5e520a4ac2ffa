package com.syvonix.lib.applet.canvas.command

object CubicApplier {
    fun applyCubic(context2D: CanvasContext, value: SixFloats) {
        // The arguments are forwarded in the same order the parser read them.
        with(value) { context2D.bezierCurveTo(cp1x, cp1y, cp2x, cp2y, x, y) }
    }
}
