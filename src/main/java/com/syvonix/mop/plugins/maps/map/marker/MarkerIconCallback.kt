package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.model.Marker

internal class MarkerIconCallback(
    val fragment: AMapFragment,
    val densityDpi: Int,
    val options: MarkerOptions,
    val marker: Marker,
    val mapMarkerProvider: () -> com.amap.api.maps.model.Marker?
) : BitmapCallback {
    /**
     * Image loading may finish off the main thread, so map updates are posted to the UI thread.
     */
    override fun onLoadSuccess(bitmap: Bitmap) {
        // No activity means the fragment is detached and the result is dropped.
        fragment.activity?.also { activity ->
            activity.runOnUiThread(IconSuccessRunnable(this, bitmap, activity))
        }
    }

    override fun onLoadFailure() {
        fragment.activity?.also { activity ->
            activity.runOnUiThread(IconFailureRunnable(this, activity))
        }
    }
}
