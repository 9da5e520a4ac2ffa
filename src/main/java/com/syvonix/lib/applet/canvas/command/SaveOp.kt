package com.syvonix.lib.applet.canvas.command

object SaveOp {
    /**
     * The Unit parameter lets this match the shared applier signature; it pushes the current
     * state.
     */
    fun applySave(context2D: CanvasContext, nothing: Unit) {
        context2D.save()
    }
}
