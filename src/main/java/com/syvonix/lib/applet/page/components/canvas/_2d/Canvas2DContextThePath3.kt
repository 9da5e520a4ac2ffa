/*
 * Adapts a four-argument draw callback to one that takes a Pair, passing the pair's first and
 * second values as separate arguments.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas

internal class Canvas2DContextThePath3(
    private val onDraw: (Canvas, MyPaint, Any?, Any?) -> Unit
) : (Canvas, MyPaint, Pair<*, *>) -> Unit {
    override fun invoke(canvas: Canvas, paint: MyPaint, p: Pair<*, *>) {
        onDraw.invoke(canvas, paint, p.first, p.second)
    }
}
