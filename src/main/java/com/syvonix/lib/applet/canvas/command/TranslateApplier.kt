package com.syvonix.lib.applet.canvas.command

object TranslateApplier {
    fun applyTranslate(cx: CanvasContext, t: PointF2) {
        cx.translate(t.x, t.y)
    }
}
