/*
 * Draw action that closes the current subpath of the shared path; the canvas and paint go unused.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath

internal object ClosePathAction : (Canvas, MyPaint, ArcPath) -> Unit {
    override fun invoke(c: Canvas, p: MyPaint, path: ArcPath) {
        path.close()
    }
}
