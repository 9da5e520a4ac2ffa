package com.syvonix.lib.applet.canvas.command

object ArcApplier {
    /**
     * The arc arguments are forwarded to the context in the field order of ArcArgs.
     */
    fun applyArc(context2D: CanvasContext, arcApp: ArcArgs) =
        with(arcApp) { context2D.arc(x, y, radius, startAngle, endAngle, anticlockwise) }
}
