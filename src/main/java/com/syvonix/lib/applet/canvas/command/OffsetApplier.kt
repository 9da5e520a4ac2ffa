/*
 * Sends the point's coordinates unchanged to lineTo, and adds nothing to them.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

fun applyOffset(context2D: WebCanvasContext2D, offset: PointF2) {
    context2D.lineTo(offset.x, offset.y)
}
