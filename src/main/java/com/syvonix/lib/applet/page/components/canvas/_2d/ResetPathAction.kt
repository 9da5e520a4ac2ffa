/*
 * Draw action that clears every contour from the shared path, ignoring the canvas and paint.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath

internal object ResetPathAction : (Canvas, MyPaint, ArcPath) -> Unit {
    override fun invoke(c: Canvas, p: MyPaint, path: ArcPath) {
        path.reset()
    }
}
