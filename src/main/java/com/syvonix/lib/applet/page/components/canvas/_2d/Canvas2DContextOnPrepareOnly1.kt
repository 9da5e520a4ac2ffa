/*
 * OnDrawAction that only passes the paint to its lambda in onPrepare. onCreate, onDraw and
 * onRecycle are empty, so it draws nothing itself.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawAction

class Canvas2DContextOnPrepareOnly1(private val onPrepare: (paint: MyPaint) -> Unit) : OnDrawAction {

    override fun onCreate(paint: MyPaint) {}

    override fun onDraw(canvas: Canvas, paint: MyPaint) {}

    override fun onPrepare(paint: MyPaint) {
        onPrepare.invoke(paint)
    }

    override fun onRecycle() {}
}
