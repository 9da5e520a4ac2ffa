/*
 * Draw action that adds a straight segment from the path's current point to the parsed x, y; the
 * canvas and paint go unused.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath

internal object LineToAction : (Canvas, MyPaint, ArcPath, Canvas2DContext.To) -> Unit {
    override fun invoke(c: Canvas, p: MyPaint, path: ArcPath, params: Canvas2DContext.To) {
        path.lineTo(params.x, params.y)
    }
}
