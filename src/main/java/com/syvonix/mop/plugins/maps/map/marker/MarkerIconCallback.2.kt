package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.Bitmap
import com.baidu.mapapi.map.MarkerOptions
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.model.Marker
import kotlin.jvm.internal.Ref

/**
 * Receives the network icon and hands it to the UI thread. Nothing happens once the fragment has
 * no activity.
 */
class MarkerIconCallback(private val baiduMapFragment: BaiduMapFragment, private val densityDpi: Int, private val markerOption: MarkerOptions, private val model: Marker, private val marker: Ref.ObjectRef<com.baidu.mapapi.map.Marker?>) : BitmapCallback {

    override fun onLoadSuccess(bitmap: Bitmap) {
        baiduMapFragment.activity?.apply {
            runOnUiThread(ScaledIconTask(this, bitmap, densityDpi, markerOption, model, marker))
        }
    }

    override fun onLoadFailure() {
        baiduMapFragment.activity?.apply {
            // On failure the bundled default marker image is shown instead.
            runOnUiThread(DefaultIconTask(this, markerOption, model, marker))
        }
    }

}
