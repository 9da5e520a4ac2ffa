/*
 * Builds a draw step that replaces the canvas matrix with one built from six JSON numbers. They
 * arrive as scaleX, skewY, skewX, scaleY, translateX, translateY. The canvas scale factors xScale
 * and yScale are folded in, so any earlier transform is dropped rather than combined with.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import android.graphics.Matrix
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class ScaledTransformStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        return owner.context2D.newStep(object : Canvas2DContext.CreateExtraAction<Canvas2DContext.Transform>() {
            override fun onCreateExtra(): Canvas2DContext.Transform {
                val scaleX = data.optDouble(0).toFloat()
                val skewY = data.optDouble(1).toFloat()
                val skewX = data.optDouble(2).toFloat()
                val scaleY = data.optDouble(3).toFloat()
                val translateX = data.optDouble(4).toFloat()
                val translateY = data.optDouble(5).toFloat()
                // The Matrix is created once here and reused by each onDraw of this step.
                return Canvas2DContext.Transform(scaleX, scaleY, skewX, skewY, translateX, translateY, Matrix())
            }

            override fun onDraw(canvas: Canvas, paint: MyPaint, t: Canvas2DContext.Transform) {
                t.matrix.apply {
                    // reset is needed because the reused matrix still holds the previous draw's
                    // result.
                    reset()
                    // With scaleX 2 and xScale 1.5 the x scale becomes 3, and translateX 10
                    // becomes 15. Skew is not multiplied.
                    postScale(t.scaleX * owner.context2D.xScale, t.scaleY * owner.context2D.yScale)
                    postSkew(t.skewX, t.skewY)
                    postTranslate(t.translateX * owner.context2D.xScale, t.translateY * owner.context2D.yScale)
                }
                // setMatrix overwrites the whole canvas matrix, including the scale set by the
                // size step. That is why xScale and yScale are multiplied in above.
                canvas.setMatrix(t.matrix)
            }
        })

    }

}
