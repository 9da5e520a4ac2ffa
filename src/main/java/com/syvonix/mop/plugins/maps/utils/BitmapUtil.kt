/*
 * Draws a view off-screen into a new bitmap at its own wanted size, and also keeps one cached 1x1
 * transparent bitmap for callers that need a placeholder.
 */
package com.syvonix.mop.plugins.maps.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

object BitmapUtil {
    internal fun captureView(view: View): Bitmap? {
        // UNSPECIFIED lets the view choose its size, and the view is then laid out at that size at
        // the origin. A zero width or height makes createBitmap throw, and this returns null.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)
        val width = view.measuredWidth
        val height = view.measuredHeight
        view.layout(0, 0, width, height)
        return try {
            val bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * One instance is shared by every caller, so recycling it or drawing on it affects all later
     * callers.
     */
    private val onePixelLazy = lazy {
        val onePixelBitmap = Bitmap.createBitmap(
            1,
            1,
            Bitmap.Config.ARGB_8888
        )
        onePixelBitmap.eraseColor(Color.TRANSPARENT)
        onePixelBitmap
    }

    fun getOnePixelBitmap(): Bitmap = onePixelLazy.value
}
