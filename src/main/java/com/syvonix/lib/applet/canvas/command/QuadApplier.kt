package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object QuadApplier {
    fun applyQuad(context2D: WebCanvasContext2D, value: FiveFloats) {
        // The fifth parsed value (extra) has no place in quadraticCurveTo and is dropped.
        with(value) { context2D.quadraticCurveTo(controlX, controlY, x, y) }
    }
}
