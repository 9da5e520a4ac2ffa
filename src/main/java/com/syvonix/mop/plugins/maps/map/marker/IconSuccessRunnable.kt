/*
 * Handles a network icon that loaded, on the UI thread. It rescales the downloaded bitmap for
 * screen density and applies it, with the callout offset, to the shared options. It then pushes
 * them onto the map marker if one is present.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity

internal class IconSuccessRunnable(
    val callback: MarkerIconCallback,
    val bitmap: Bitmap,
    val activity: FragmentActivity
) : Runnable {
    override fun run() {
        // The source density is taken as 480 dpi: at 240 dpi the scale is 0.5, so a 100×80 bitmap
        // becomes 50×40.
        val scale = callback.densityDpi.toFloat() / 480
        val scaledBitmapWidth = (bitmap.width * scale).toInt()
        val scaledBitmapHeight = (bitmap.height * scale).toInt()
        val scaledBitmap =
            Bitmap.createScaledBitmap(
                bitmap,
                scaledBitmapWidth,
                scaledBitmapHeight,
                true
            )

        applyIcon(activity, callback.options, scaledBitmap, callback.marker)
        applyCallout(activity, callback.options, callback.marker)

        callback.mapMarkerProvider()?.also {
            it.setMarkerOptions(callback.options)
        }
    }
}
