/*
 * Draw action that starts a new subpath at the parsed x, y without drawing a segment; the canvas
 * and paint are ignored.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath

internal object MoveToAction : (Canvas, MyPaint, ArcPath, Canvas2DContext.To) -> Unit {
    override fun invoke(c: Canvas, p: MyPaint, path: ArcPath, params: Canvas2DContext.To) {
        path.moveTo(params.x, params.y)
    }
}
