/*
 * Calls save on the context; the Unit argument is ignored.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object SaveOp {
    fun applySave(context2D: WebCanvasContext2D, nothing: Unit) {
        context2D.save()
    }
}
