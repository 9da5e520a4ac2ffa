/*
 * Builds a draw step that sets a logical width and height from the JSON arguments. On draw it
 * clears the canvas and rescales it so the logical size fills the real canvas. The resulting
 * xScale and yScale stay on context2D, and the transform steps read them.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class SizeStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        return owner.context2D.newStep(object : Canvas2DContext.SizeChangeAction() {

            override fun onPrepare(paint: MyPaint, size: Canvas2DContext.SizeF) {
                // A missing index gives NaN from optDouble, so the size is then NaN rather than 0.
                size.setSize(data.optDouble(0).toFloat(), data.optDouble(1).toFloat())
            }

            override fun onDraw(canvas: Canvas, paint: MyPaint, size: Canvas2DContext.SizeF) {
                // A zero width or height returns early. This avoids dividing by zero below and
                // leaves the canvas and scales unchanged.
                if (size.width == 0f || size.height == 0f) return
                canvas.clear()

                // Undo the previous scale, then scale the logical size onto the canvas.
                canvas.scale(1f / owner.context2D.xScale, 1f / owner.context2D.yScale)
                // A canvas 1080 pixels wide with a logical width of 360 gives xScale 3.
                owner.context2D.xScale = canvas.width.toFloat() / size.width
                owner.context2D.yScale = canvas.height.toFloat() / size.height
                canvas.scale(owner.context2D.xScale, owner.context2D.yScale)
            }
        })
    }

}
