/*
 * Adds a Euclidean distance helper to PointF, computed in Double and narrowed to Float.
 */
package com.syvonix.lib.applet.page.components.canvas.vector

import android.graphics.PointF
import kotlin.math.pow

fun PointF.lengthTo(p: PointF): Float {
    return kotlin.math.sqrt((this.x - p.x).toDouble().pow(2.0) + (this.y - p.y).toDouble().pow(2.0)).toFloat()
}
