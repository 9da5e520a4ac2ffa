/*
 * Calls stroke on the context; the Unit argument is ignored.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object StrokeOp {
    fun applyStroke(context2D: WebCanvasContext2D, drien: Unit) {
        context2D.stroke()
    }
}
