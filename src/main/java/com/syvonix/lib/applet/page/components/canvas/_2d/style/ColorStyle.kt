/*
 * Holds one solid color, parsed from a JSON channel array, and applies it to a paint for both fill
 * and stroke. It holds no bitmap or shader, so recycle has nothing to release.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.style

import android.content.Context
import android.graphics.Color
import com.syvonix.lib.applet.modules.ext.getColorChannel
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext
import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint
import org.json.JSONArray

internal class ColorStyle(
        canvasContext: Canvas2DContext,
        type: String,
        colorJA: JSONArray
) : Style(canvasContext, type) {

    override fun recycle() {
    }

    override fun setFillStyle(context: Context, paint: MyPaint) {
        paint.setFillStyle(color)
    }

    override fun setStrokeStyle(context: Context, paint: MyPaint) {
        paint.setStrokeStyle(color)
    }

    /**
     * Computed once at construction. Array indexes 0, 1 and 2 go to the red, green and blue
     * arguments, and index 3 goes to alpha, because Color.argb takes alpha first.
     */
    val color = Color.argb(
            colorJA.getColorChannel(3),
            colorJA.getColorChannel(0),
            colorJA.getColorChannel(1),
            colorJA.getColorChannel(2)
    )
}
