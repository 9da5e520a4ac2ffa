package com.syvonix.lib.applet.canvas.command

object LineWidthApplier2 {
    /**
     * The width is forwarded as given, with no range check at this layer.
     */
    fun applyLineWidth(context2D: CanvasContext, lineWidth: Float) {
        context2D.setLineWidth(lineWidth)
    }
}
