package com.syvonix.mop.plugins.maps.map.tencent

import android.graphics.Bitmap
import android.os.Handler
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.R
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import kotlin.jvm.internal.Ref


class TencentMapFragment : SupportMapFragment() {
    /**
     * Applies the loaded arrow texture to the polyline on the UI thread,
     * falling back to the bundled footprint drawable when loading fails.
     */
    inner class PolylineArrowCallback(
        private val options: PolylineOptions,
        private val ref: Ref.ObjectRef<Polyline?>
    ) : BitmapCallback {
        override fun onLoadFailure() {
            // Nothing is posted if the fragment is no longer attached to an activity, so the
            // callback is then dropped.
            activity?.runOnUiThread(ArrowFallbackTask())
        }

        override fun onLoadSuccess(bitmap: Bitmap) {
            activity?.runOnUiThread(ArrowBitmapTask(bitmap))
        }

        private inner class ArrowBitmapTask(private val bitmap: Bitmap) : Runnable {
            override fun run() {
                options.arrowTexture(BitmapDescriptorFactory.fromBitmap(bitmap))
                ref.element?.setPolylineOptions(options)
            }
        }

        private inner class ArrowFallbackTask : Runnable {
            override fun run() {
                options.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.fin_mop_plugins_map_line_foot_print_tencent))
                ref.element?.setPolylineOptions(options)
            }
        }
    }

    /**
     * Created lazily, so the Handler binds to the looper of the first thread that touches it.
     */
    internal val mHandler: Handler by lazy(HandlerFactory)

    /**
     * Each list is allocated on first access through a shared factory lambda rather than at
     * construction.
     */
    internal val mMarkers: ArrayList<Marker> by lazy(TencentMarkerListFactory)
    internal val mMarkerLabels: ArrayList<Long> by lazy(LongListFactory)
    internal val mModelMarkers: ArrayList<com.syvonix.mop.plugins.maps.map.model.Marker> by lazy(
        ModelMarkerListFactory
    )
    internal val mCircles: ArrayList<Circle> by lazy(CircleListFactory)
    internal val mPolylines: ArrayList<Polyline> by lazy(PolylineListFactory)
    internal val mPolygons: ArrayList<Polygon> by lazy(PolygonListFactory)


    /**
     * The factories are stateless, so one instance of each is shared across every fragment; each
     * call still returns a fresh list.
     */
    companion object {
        val HandlerFactory = { Handler() }
        val LongListFactory = { ArrayList<Long>() }
        val CircleListFactory = { ArrayList<Circle>() }
        val PolylineListFactory = { ArrayList<Polyline>() }
        val PolygonListFactory = { ArrayList<Polygon>() }
        val TencentMarkerListFactory = { ArrayList<Marker>() }
        val ModelMarkerListFactory = { ArrayList<com.syvonix.mop.plugins.maps.map.model.Marker>() }
    }
}
