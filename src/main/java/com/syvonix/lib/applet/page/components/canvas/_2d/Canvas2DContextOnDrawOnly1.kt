/*
 * OnDrawAction that runs its lambda only in onDraw, with the canvas and paint. onCreate, onPrepare
 * and onRecycle do nothing, so it changes no paint state before drawing.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawAction

class Canvas2DContextOnDrawOnly1(private val onDraw: (canvas:Canvas, paint:MyPaint) -> Unit) : OnDrawAction {

    override fun onCreate(paint: MyPaint) {}

    override fun onDraw(canvas: Canvas, paint: MyPaint) {
        onDraw.invoke(canvas, paint)
    }

    override fun onPrepare(paint: MyPaint) {}

    override fun onRecycle() {}
}
