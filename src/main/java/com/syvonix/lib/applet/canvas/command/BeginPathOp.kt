package com.syvonix.lib.applet.canvas.command

object BeginPathOp {
    /**
     * The Unit parameter matches the applier signature; this starts a new, empty path.
     */
    fun applyBeginPath(cx: CanvasContext, rien: Unit) {
        cx.beginPath()
    }
}
