package com.syvonix.lib.applet.canvas.command

object StrokeOp {
    /**
     * The Unit parameter matches the applier signature; this strokes the current path.
     */
    fun applyStroke(context2D: CanvasContext, drien: Unit) {
        context2D.stroke()
    }
}
