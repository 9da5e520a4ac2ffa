package com.syvonix.lib.applet.canvas.command

/**
 * This adds a straight segment from the current point to the given offset.
 */
fun applyOffset(context2D: CanvasContext, offset: PointF2) {
    context2D.lineTo(offset.x, offset.y)
}
