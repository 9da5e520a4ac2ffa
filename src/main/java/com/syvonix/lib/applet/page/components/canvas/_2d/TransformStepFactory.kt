/*
 * Builds a draw step that combines a transform, read from six JSON numbers, with the matrix the
 * canvas already has. The numbers come as scaleX, skewY, skewX, scaleY, translateX, translateY.
 * Earlier transforms and the size step's scale therefore stay in effect.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import android.graphics.Matrix
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class TransformStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        return owner.context2D.newStep(object : Canvas2DContext.CreateExtraAction<Canvas2DContext.Transform>() {
            override fun onCreateExtra(): Canvas2DContext.Transform {
                val scaleX = data.optDouble(0).toFloat()
                val skewY = data.optDouble(1).toFloat()
                val skewX = data.optDouble(2).toFloat()
                val scaleY = data.optDouble(3).toFloat()
                val translateX = data.optDouble(4).toFloat()
                val translateY = data.optDouble(5).toFloat()
                return Canvas2DContext.Transform(scaleX, scaleY, skewX, skewY, translateX, translateY, Matrix())
            }

            override fun onDraw(canvas: Canvas, paint: MyPaint, t: Canvas2DContext.Transform) {
                // getMatrix overwrites t.matrix with the current canvas matrix, so no reset is
                // needed before the post operations.
                canvas.getMatrix(t.matrix)
                t.matrix.apply {
                    // Post operations act after the existing matrix, in device pixels.
                    postScale(t.scaleX, t.scaleY)
                    postSkew(t.skewX, t.skewY)
                    // With xScale 2, translateX 5 moves drawing by 10 device pixels.
                    postTranslate(t.translateX * owner.context2D.xScale, t.translateY * owner.context2D.yScale)
                }
                canvas.setMatrix(t.matrix)
            }
        })
    }

}
