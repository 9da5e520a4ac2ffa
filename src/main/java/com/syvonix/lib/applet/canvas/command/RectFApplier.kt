/*
 * Converts a RectF's edges into a position plus a size, so a left edge of 10 and a right edge of
 * 30 give a width of 20.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import android.graphics.RectF

object RectFApplier {
    fun applyRectF(context2D: WebCanvasContext2D, value: RectF) {
        with(value) {
            context2D.rect(left, top, width(), height())
        }
    }
}
