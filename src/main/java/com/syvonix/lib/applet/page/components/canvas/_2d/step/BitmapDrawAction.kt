/*
 * Draw action that holds an optional bitmap and draws it only while the bitmap is unrecycled. It
 * recycles the bitmap when the action is torn down.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.step

import android.graphics.Bitmap
import android.graphics.Canvas

import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint

internal abstract class BitmapDrawAction(var bitmap: Bitmap?) : OnDrawAction {

    override fun onDraw(canvas: Canvas, paint: MyPaint) {
        bitmap?.let {
            if (!it.isRecycled) {
                onDrawBitmap(canvas, it)
            }
        }
    }

    /**
     * Called only with a bitmap that is non-null and not recycled.
     */
    abstract fun onDrawBitmap(canvas: Canvas, bitmap: Bitmap)

    override fun onRecycle() {
        bitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                // The field is cleared so that later onDraw calls skip the recycled bitmap.
                bitmap = null
            }
        }
    }
}
