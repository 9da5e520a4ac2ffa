/*
 * Receives the network arrow icon loaded for one polyline and, on the UI thread, rebuilds that
 * polyline's textures with it on the overlay held in the ref. On failure the textures are rebuilt
 * with the bundled arrow. Nothing runs once the fragment has no activity.
 */
package com.syvonix.mop.plugins.maps.map.baidu

import android.graphics.Bitmap
import com.baidu.mapapi.map.PolylineOptions
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.map.model.Polyline
import kotlin.jvm.internal.Ref

class PolylineIconCallback(
    private val owner: BaiduMapFragment,
    private val polyline: Polyline,
    private val options: PolylineOptions,
    private val ref: Ref.ObjectRef<com.baidu.mapapi.map.Polyline>
) : BitmapCallback {
    override fun onLoadSuccess(r: Bitmap) {
        owner.activity?.runOnUiThread {
            owner.addArrowTextures(polyline, options, ref.element, bitmap = r)
        }
    }

    override fun onLoadFailure() {
        owner.activity?.runOnUiThread {
            owner.addArrowTextures(polyline, options, ref.element)
        }
    }
}
