/*
 * Starts a new path on the context; the Unit argument carries nothing.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object BeginPathOp {
    fun applyBeginPath(cx: WebCanvasContext2D, rien: Unit) {
        cx.beginPath()
    }
}
