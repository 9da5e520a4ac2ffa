/*
 * Closes the current path on the context; the Unit argument is ignored.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object ClosePathOp {
    fun applyClosePath(cx: WebCanvasContext2D, rien: Unit) {
        cx.closePath()
    }
}
