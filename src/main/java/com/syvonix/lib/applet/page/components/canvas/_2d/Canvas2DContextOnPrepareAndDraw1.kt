/*
 * OnDrawAction whose constructor onCreate lambda is called from onPrepare, not onCreate, which is
 * empty. onDraw forwards to the draw lambda, and onRecycle does nothing.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawAction

class Canvas2DContextOnPrepareAndDraw1(private val onCreate: (paint: MyPaint) -> Unit, private val onDraw: (canvas:Canvas, paint:MyPaint) -> Unit) : OnDrawAction {

    override fun onCreate(paint: MyPaint) {}

    override fun onDraw(canvas: Canvas, paint: MyPaint) {
        onDraw.invoke(canvas, paint)
    }

    override fun onPrepare(paint: MyPaint) {
        onCreate.invoke(paint)
    }

    override fun onRecycle() {}
}
