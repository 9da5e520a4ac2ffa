/*
 * Passes all six array entries, in index order, to setTransform; an array with fewer than six
 * throws.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object SetTransformApplier {
    fun applySetTransform(context2D: WebCanvasContext2D, t: FloatArray) {
        context2D.setTransform(t[0], t[1], t[2], t[3], t[4], t[5])
    }
}
