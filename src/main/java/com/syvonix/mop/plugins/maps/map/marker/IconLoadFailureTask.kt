/*
 * Runs on the UI thread after a failed icon download and applies the bundled marker drawable,
 * unscaled, and the callout offset to the pending options and to the marker, if it exists yet.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.syvonix.mop.plugins.maps.R

class IconLoadFailureTask(
    private val callback: IconLoadCallback,
    private val activity: FragmentActivity
) : Runnable {

    override fun run() {
        val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.fin_mop_plugins_map_marker)
        val tencentMarker = callback.tencentMarker()
        activity.setIconBitmap(callback.options, bitmap, callback.markerModel, tencentMarker)
        activity.applyCalloutOffset(callback.options, callback.markerModel, tencentMarker)
    }

}
