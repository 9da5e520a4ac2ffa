package com.syvonix.lib.applet.canvas.command

object QuadApplier {
    fun applyQuad(context2D: CanvasContext, value: FiveFloats) {
        // All five parsed values, including extra, are passed straight to quadraticCurveTo.
        with(value) { context2D.quadraticCurveTo(controlX, controlY, x, y, extra) }
    }
}
