package com.syvonix.lib.applet.canvas.command

object MoveToApplier {
    /**
     * This starts a new subpath at the given point without drawing anything.
     */
    fun applyMoveTo(context2D: CanvasContext, t: PointF2) {
        context2D.moveTo(t.x, t.y)
    }
}
