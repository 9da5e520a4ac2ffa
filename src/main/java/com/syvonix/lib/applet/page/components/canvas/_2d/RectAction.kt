/*
 * Draw action that adds the parsed rectangle to the shared path; the canvas and paint are not
 * used.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath

internal object RectAction : (Canvas, MyPaint, ArcPath, Canvas2DContext.Rect) -> Unit {
    override fun invoke(c: Canvas, p: MyPaint, path: ArcPath, params: Canvas2DContext.Rect) {
        path.addRect(params.rect)
    }
}
