/*
 * Passes a six-element float array, in index order, to the context's transform call; a shorter
 * array throws.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

object ApplyTransformApplier {
    fun applyTransform(context2D: WebCanvasContext2D, t: FloatArray) {
        context2D.transform(t[0], t[1], t[2], t[3], t[4], t[5])
    }
}
