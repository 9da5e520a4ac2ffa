/*
 * Builds a draw step that draws an image described by the JSON arguments. An ImageDrawAction gets
 * the context and the raw arguments. execute is started before the step is returned, and its
 * callback logs the method and canvas id, then calls context2D.invalidate().
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import com.syvonix.lib.applet.page.components.canvas._2d.step.ImageDrawAction
import org.json.JSONArray

internal class ImageStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        val action = object : ImageDrawAction(owner.context2D.context, data) {
            override fun onDrawImage(
                canvas: Canvas,
                result: Bitmap,
                srcRect: Rect,
                dstRectF: RectF,
                paint: MyPaint
            ) {
                FLog.d("Canvas2DContext", "onDrawImage(${owner.context2D.getICanvas().canvasId} - $method)")
                // Draws the srcRect part of the bitmap, scaled into dstRectF, with the image
                // version of the current paint.
                canvas.drawBitmap(result, srcRect, dstRectF, paint.toImagePaint())
            }
        }

        // execute runs when the step is built, not when it is drawn.
        action.execute(owner.context2D.context) {
            FLog.d("Canvas2DContext", "execute(${owner.context2D.getICanvas().canvasId} - $method)")
            owner.context2D.invalidate()
        }

        return owner.context2D.newStep(action)
    }
}
