/*
 * Passes the point's x and y to the context's translate call.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object TranslateApplier {
    fun applyTranslate(cx: WebCanvasContext2D, t: PointF2) {
        cx.translate(t.x, t.y)
    }
}
