/*
 * Carries the result of an asynchronous marker icon download to the UI thread, where
 * IconLoadSuccessTask scales it or IconLoadFailureTask substitutes the bundled drawable; the
 * marker provider is read only when the task runs.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.Marker as TencentMarker

class IconLoadCallback(
    val fragment: TencentMapFragment,
    val densityDpi: Int,
    val tencentMarker: () -> TencentMarker?,
    val options: MarkerOptions,
    val markerModel: Marker
) : BitmapCallback {

    override fun onLoadSuccess(r: Bitmap) {
        // With no attached activity the result is dropped and no task is posted.
        val activity = (fragment as SupportMapFragment).activity
        if (activity != null) {
            activity.runOnUiThread(IconLoadSuccessTask(this, r, activity))
        }
    }

    override fun onLoadFailure() {
        val activity = (fragment as SupportMapFragment).activity
        if (activity != null) {
            activity.runOnUiThread(IconLoadFailureTask(this, activity))
        }
    }

}
