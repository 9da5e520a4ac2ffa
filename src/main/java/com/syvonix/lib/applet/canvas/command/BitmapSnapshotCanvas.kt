/*
 * Provides a context whose crop reads from the surface's backing bitmap after rescaling it to the
 * surface's logical size, so crop coordinates are in logical units.
 */
package com.syvonix.lib.applet.canvas.command

import android.graphics.Bitmap
import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import com.syvonix.lib.applet.canvas.image.BitmapSource
import com.syvonix.lib.applet.canvas.target.CanvasSurface
import kotlin.math.min
import kotlin.math.roundToInt

class BitmapSnapshotCanvas(private val offscreenCanvas: CanvasSurface) : WebCanvasContext2D(offscreenCanvas) {

    /**
     * With a logical size of 200x100 and a request at x=150 with width 100, the crop width shrinks
     * to 50.
     */
    override fun cropBitmap(x: Int, y: Int, width: Int, height: Int): BitmapSource {
        val scaledBmp = Bitmap.createScaledBitmap(
            offscreenCanvas.bitmap, offscreenCanvas.logicSize.width.roundToInt(),
            offscreenCanvas.logicSize.height.roundToInt(), true
        )
        // The crop width and height are capped so the crop stays within the scaled bitmap.
        val resultBmp = Bitmap.createBitmap(
            scaledBmp, x, y, min(width, scaledBmp.width - x), min(height, scaledBmp.height - y)
        )
        // createBitmap can return its source unchanged when the crop covers all of it, so the
        // scaled copy is recycled only when it is a separate object.
        if (resultBmp !== scaledBmp) scaledBmp.recycle()
        return BitmapSource(resultBmp)
    }

    companion object
}
