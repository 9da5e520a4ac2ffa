package com.syvonix.lib.applet.canvas.command

object ClosePathOp {
    /**
     * The Unit parameter matches the applier signature; this joins the path's end back to its
     * start.
     */
    fun applyClosePath(cx: CanvasContext, rien: Unit) {
        cx.closePath()
    }
}
