/*
 * Scales the context by a point's x and y, and writes 1 into the passed point itself for each zero
 * factor, so the caller sees that change.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object ScaleDefaultsApplier {
    // a zero factor is treated as 1
    fun applyScaleDefaults(cx: WebCanvasContext2D, t: PointF2) {
        if (t.x == 0f) {
            t.x = 1f
        }
        if (t.y == 0f) {
            t.y = 1f
        }
        cx.scale(t.x, t.y)
    }
}
