/*
 * Adds markers to a Baidu map as overlays and sends marker clicks into the shared
 * BaseMarkerProvider handling. Only a marker-click listener is registered here; no info-window
 * adapter or info-window click handler is set.
 */
package com.syvonix.mop.plugins.maps.map.marker.provider

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.marker.addMarker
import com.syvonix.mop.plugins.maps.map.model.Marker as FinMarker

class BaiduMarkerProvider(private val mapFragment: BaiduMapFragment) :
    BaseMarkerProvider<Marker, MarkerOptions>() {

    override fun createAdder(): BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder {
        return BaiduMarkerAdder()
    }

    override fun removeMarker(marker: Marker) {
        // This provider hides the info window before removing the marker; the other providers only
        // call remove.
        marker.hideInfoWindow()
        marker.remove()
    }

    override fun addMapListeners() {
        mapFragment.baiduMap.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                return this@BaiduMarkerProvider.handleMarkerClick(marker)
            }
        })
    }

    inner class BaiduMarkerAdder : BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder() {

        override fun addMarker(opts: MarkerOptions, marker: FinMarker?): Marker {
            // Baidu returns a generic overlay; it is recorded before being cast to a marker
            val overlay: Overlay?
            if (marker == null) {
                // addOverlay returns the general Overlay type, which is why the result is held as
                // a nullable Overlay.
                overlay = mapFragment.baiduMap.addOverlay(opts)
            } else {
                overlay = addMarker(mapFragment, marker, opts)
            }
            super.recordMarker(overlay)
            // Throws if the overlay is null or is not a Marker, and by then it has already been
            // recorded.
            return overlay as Marker
        }
    }
}
