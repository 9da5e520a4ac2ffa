/*
 * Connects the Tencent map SDK's marker clicks, info-window clicks and info-window views to
 * BaseMarkerProvider, and creates markers through an inner adder that records each one.
 * addMapListeners needs mapFragment.map to be ready. Info windows are callout views built from the
 * model marker that MarkerUtils finds under TENCENT. Removing a marker only calls the SDK's
 * remove.
 */
package com.syvonix.mop.plugins.maps.map.marker.provider

import android.view.View
import com.syvonix.mop.plugins.maps.map.marker.CalloutViewFactory
import com.syvonix.mop.plugins.maps.map.marker.addMarker
import com.syvonix.mop.plugins.maps.map.model.Marker as FinMarker
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class TencentMarkerProvider(private val mapFragment: TencentMapFragment) :
    BaseMarkerProvider<Marker, MarkerOptions>() {

    override fun addMapListeners() {
        mapFragment.map.setOnInfoWindowClickListener(object : TencentMap.OnInfoWindowClickListener {

            // The Tencent listener interface also reports where the click landed inside the
            // window. That position is ignored here, and only the marker-based callback below
            // reaches the provider.
            override fun onInfoWindowClickLocation(width: Int, height: Int, x: Int, y: Int) {
            }

            override fun onInfoWindowClick(marker: Marker) {
                this@TencentMarkerProvider.handleInfoWindowClick(marker)
            }
        })
        mapFragment.map.setOnMarkerClickListener(object : TencentMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // The base handler decides whether the click counts as handled, and its Boolean is
                // returned to the SDK unchanged.
                return handleMarkerClick(marker)
            }
        })
        mapFragment.map.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            override fun getInfoWindow(marker: Marker): View {
                val context = mapFragment.getContext()

                // Requires that the clicked marker is registered with MarkerUtils under TENCENT
                // and that the factory returns a view; a null from either makes the !! throw.
                return CalloutViewFactory.createCalloutView(
                    context,
                    mapFragment.host,
                    mapFragment,
                    MarkerUtils.findMarkerByMapMarker(MapProvider.TENCENT, marker)!!
                )!!
            }

        })
    }

    override fun createAdder(): BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder {
        return TencentMarkerAdder()
    }

    override fun removeMarker(marker: Marker) {
        marker.remove()
    }

    /**
     * Declared inner because the base adder is tied to a provider instance, and because this class
     * reads mapFragment.
     */
    inner class TencentMarkerAdder : BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder() {
        override fun addMarker(opts: MarkerOptions, marker: FinMarker?): Marker {
            val m: Marker
            if (marker == null) {
                m = mapFragment.map.addMarker(opts)
            } else {
                // With a model marker present, this calls the imported three-argument helper; the
                // two-argument override does not match these arguments.
                m = addMarker(mapFragment, marker, opts)
            }
            super.recordMarker(m)
            return m
        }
    }
}
