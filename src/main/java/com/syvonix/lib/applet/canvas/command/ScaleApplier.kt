package com.syvonix.lib.applet.canvas.command

object ScaleApplier {
    fun applyScale(cx: CanvasContext, value: Float) {
        // A single factor is passed through, with no zero fallback at this point.
        cx.scale(value)
    }
}
