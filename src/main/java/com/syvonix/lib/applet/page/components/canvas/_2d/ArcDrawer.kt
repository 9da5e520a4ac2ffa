/*
 * Adds an arc to the path from a start angle and signed sweep in degrees, joining it to the
 * current point rather than starting a new contour.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath
import kotlin.math.abs

internal object ArcDrawer : (Canvas, MyPaint, ArcPath, Canvas2DContext.Arc) -> Unit {
    override fun invoke(canvas: Canvas, paint: MyPaint, path: ArcPath, params: Canvas2DContext.Arc) {
        // A full-circle sweep is drawn as two half arcs
        if ((abs(params.sweepDegrees) % 360) == 0f) {
            // Android's arcTo takes the sweep modulo 360, so a single 360 sweep would add nothing;
            // -360 from 90 becomes two -180 arcs. A zero sweep also lands here and adds two empty
            // arcs.
            val halfSweep = params.sweepDegrees / 2
            path.arcTo(params.rect, params.startDegrees, halfSweep, false)
            path.arcTo(params.rect, params.startDegrees + halfSweep, halfSweep, false)
        } else {
            path.arcTo(params.rect, params.startDegrees, params.sweepDegrees, false)
        }
    }
}
