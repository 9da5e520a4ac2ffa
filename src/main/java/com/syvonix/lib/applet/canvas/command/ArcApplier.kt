/*
 * Unpacks the ArcArgs fields into the context's arc call, ending with the anticlockwise flag.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object ArcApplier {
    fun applyArc(context2D: WebCanvasContext2D, arcApp: ArcArgs) =
        with(arcApp) { context2D.arc(x, y, radius, startAngle, endAngle, anticlockwise) }
}
