/*
 * Stateless singleton callback taking a canvas, paint and ArcPath; it ignores the canvas and paint
 * and only calls close on the path.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.render.path.ArcPath

internal object PathFactoryMap2Lambda3Close : Function3<Canvas, MyPaint, ArcPath, Unit> {



    operator override fun invoke(canvas: Canvas, paint: MyPaint, path: ArcPath) {
        path.close()
    }
}
