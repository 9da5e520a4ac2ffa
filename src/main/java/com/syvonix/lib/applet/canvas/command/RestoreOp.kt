package com.syvonix.lib.applet.canvas.command

object RestoreOp {
    /**
     * The Unit parameter matches the applier signature; it pops the state pushed by save.
     */
    fun applyRestore(context2D: CanvasContext, rien: Unit) {
        context2D.restore()
    }
}
