package com.syvonix.lib.applet.canvas.command

import android.graphics.RectF

object RectFApplier {
    /**
     * The RectF edges become an origin plus a size; width() is right minus left.
     */
    fun applyRectF(context2D: CanvasContext, value: RectF) {
        with(value) {
            context2D.addRect(left, top, width(), height())
        }
    }
}
