/*
 * Runs on the UI thread after a successful download, scaling the bitmap by device density relative
 * to 480 before applying it and the callout offset.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity

class IconLoadSuccessTask(
    private val callback: IconLoadCallback,
    private val bitmap: Bitmap,
    private val activity: FragmentActivity
) : Runnable {

    override fun run() {
        val defaultDensity = 480
        // For example, densityDpi 320 gives a scale of 0.667, so a 96x96 download becomes 64x64,
        // while on a 480 device the size is unchanged.
        val scale = callback.densityDpi.toFloat() / defaultDensity.toFloat()
        val bitmapScaled = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt(),
            (bitmap.height * scale).toInt(),
            true
        )
        val tencentMarker = callback.tencentMarker()
        activity.setIconBitmap(callback.options, bitmapScaled, callback.markerModel, tencentMarker)
        activity.applyCalloutOffset(callback.options, callback.markerModel, tencentMarker)
    }

}
