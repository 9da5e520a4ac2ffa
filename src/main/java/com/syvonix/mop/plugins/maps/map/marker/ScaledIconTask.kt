/*
 * Runnable that rescales a bitmap by the device densityDpi relative to 480 and then passes the
 * result to setMarkerIcon, which applies it to the options and to the marker held in the shared
 * reference.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.baidu.mapapi.map.MarkerOptions
import com.syvonix.mop.plugins.maps.map.model.Marker
import kotlin.jvm.internal.Ref

class ScaledIconTask(private val activity: FragmentActivity, private val bitmap: Bitmap,
                    private val densityDpi: Int,
                    private val markerOption: MarkerOptions,
                    private val model: Marker,
                    private val marker: Ref.ObjectRef<com.baidu.mapapi.map.Marker?>): Runnable {

    override fun run() {
        // For example, at densityDpi 320 a 120x90 bitmap scales by 0.667 to 80x60. toInt
        // truncates, so fractional pixels are dropped.
        val scale = densityDpi / 480f
        val width = (bitmap.width * scale).toInt()
        val height = (bitmap.height * scale).toInt()
        val scalingBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        setMarkerIcon(activity, markerOption, scalingBitmap, model, marker.element)
    }
}
