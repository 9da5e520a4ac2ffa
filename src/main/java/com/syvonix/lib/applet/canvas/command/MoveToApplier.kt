/*
 * Passes the point's x and y coordinates on to the context's moveTo.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object MoveToApplier {
    fun applyMoveTo(context2D: WebCanvasContext2D, t: PointF2) {
        context2D.moveTo(t.x, t.y)
    }
}
