/*
 * Calls restore on the context; the Unit argument carries nothing and is ignored.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object RestoreOp {
    fun applyRestore(context2D: WebCanvasContext2D, rien: Unit) {
        context2D.restore()
    }
}
