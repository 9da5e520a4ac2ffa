/*
 * Bridges the image loader to the UI thread for marker icons. Each callback only chooses the
 * success or failure task and posts it through the fragment's activity, and that task finishes the
 * marker.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.model.Marker
import kotlin.jvm.internal.Ref

/**
 * Holds everything the AMap runnables read: the options they mutate, the marker model, and a
 * provider that yields the live map marker, or null if none has been added yet.
 */
internal class MarkerIconCallback(
    val fragment: AMapFragment,
    val densityDpi: Int,
    val options: MarkerOptions,
    val marker: Marker,
    val mapMarkerProvider: () -> com.amap.api.maps.model.Marker?
) : BitmapCallback {
    override fun onLoadSuccess(bitmap: Bitmap) {
        // When the fragment is no longer attached, activity is null, so the loaded bitmap is
        // dropped and nothing touches the options or marker.
        fragment.activity?.also { activity ->
            activity.runOnUiThread(IconSuccessRunnable(this, bitmap, activity))
        }
    }

    /**
     * The same detachment rule applies here; the failure task falls back to the bundled drawable.
     */
    override fun onLoadFailure() {
        fragment.activity?.also { activity ->
            activity.runOnUiThread(IconFailureRunnable(this, activity))
        }
    }
}

/**
 * The Baidu map's marker icon callback (the AMap one is above): receives the network icon and
 * hands it to the UI thread. Nothing happens once the fragment has no activity.
 */
class BaiduMarkerIconCallback(private val baiduMapFragment: BaiduMapFragment, private val densityDpi: Int, private val markerOption: com.baidu.mapapi.map.MarkerOptions, private val model: Marker, private val marker: Ref.ObjectRef<com.baidu.mapapi.map.Marker?>) : BitmapCallback {

    override fun onLoadSuccess(bitmap: Bitmap) {
        baiduMapFragment.activity?.apply {
            runOnUiThread(ScaledIconTask(this, bitmap, densityDpi, markerOption, model, marker))
        }
    }

    override fun onLoadFailure() {
        baiduMapFragment.activity?.apply {
            runOnUiThread(DefaultIconTask(this, markerOption, model, marker))
        }
    }

}
