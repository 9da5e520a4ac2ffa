/*
 * Scales both axes by one factor, so 2 becomes a scale of (2, 2).
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object ScaleApplier {
    fun applyScale(cx: WebCanvasContext2D, value: Float) {
        cx.scale(value, value)
    }
}
