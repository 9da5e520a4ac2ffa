/*
 * Builds a draw step that erases a rectangle, given in the JSON arguments as x, y, width and
 * height, back to transparent pixels.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.RectF
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class ClipStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        return owner.context2D.newStep(object : Canvas2DContext.CreateExtraAction<RectF>() {
            override fun onCreateExtra(): RectF {
                val x = data.optDouble(0).toFloat()
                val y = data.optDouble(1).toFloat()
                val w = data.optDouble(2).toFloat()
                val h = data.optDouble(3).toFloat()
                // RectF takes right and bottom edges, so width and height are added: [10, 20, 30,
                // 40] gives left 10, top 20, right 40, bottom 60.
                return RectF(x, y, x + w, y + h)
            }

            // Clears the rectangle to transparent.
            override fun onDraw(canvas: Canvas, paint: MyPaint, t: RectF) {
                // Save and restore keep the clip from limiting later steps.
                canvas.save()
                canvas.clipRect(t)
                // CLEAR mode writes zero alpha whatever colour is passed.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                canvas.restore()
            }
        })
    }

}
