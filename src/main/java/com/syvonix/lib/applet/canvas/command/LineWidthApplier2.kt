/*
 * Sets the context's line width to the given value with no range check.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object LineWidthApplier2 {
    fun applyLineWidth(context2D: WebCanvasContext2D, lineWidth: Float) {
        context2D.setLineWidth(lineWidth)
    }
}
