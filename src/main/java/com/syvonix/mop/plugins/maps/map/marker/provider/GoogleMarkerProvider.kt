/*
 * Connects Google Maps marker clicks, info-window clicks and info-window rendering to
 * BaseMarkerProvider, and adds markers to mapFragment.googleMap through an inner adder. Every info
 * window is a callout view built from the model marker that MarkerUtils finds under GOOGLE.
 * Markers made from a model go through the imported addMarker helper; markers with no model use
 * the map's own addMarker. Either way the marker is recorded.
 */
package com.syvonix.mop.plugins.maps.map.marker.provider

import android.view.View
import com.syvonix.mop.plugins.maps.map.google.GoogleMapFragment
import com.syvonix.mop.plugins.maps.map.marker.CalloutViewFactory
import com.syvonix.mop.plugins.maps.map.marker.addMarker
import com.syvonix.mop.plugins.maps.map.model.Marker as FinMarker
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMarkerProvider(private val mapFragment: GoogleMapFragment) :
    BaseMarkerProvider<Marker, MarkerOptions>() {

    override fun addMapListeners() {
        mapFragment.googleMap.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker) {
                this@GoogleMarkerProvider.handleInfoWindowClick(marker)
            }
        })
        mapFragment.googleMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // The base handler's Boolean goes back to Google Maps, which treats true as the
                // click being consumed. With false, the SDK's default handling runs.
                return handleMarkerClick(marker)
            }
        })
        mapFragment.googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Never consulted for the window, because getInfoWindow never returns null, and Google
            // Maps only falls back to getInfoContents when getInfoWindow returns null.
            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            override fun getInfoWindow(marker: Marker): View {
                val context = mapFragment.getContext()

                // Unlike the AMap provider, this does not check for a missing marker object, so
                // every marker must be registered with MarkerUtils under GOOGLE or the !! throws.
                return CalloutViewFactory.createCalloutView(
                    context,
                    mapFragment.host,
                    mapFragment,
                    MarkerUtils.findMarkerByMapMarker(MapProvider.GOOGLE, marker)!!
                )!!
            }

        })
    }

    override fun createAdder(): BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder {
        return GoogleMarkerAdder()
    }

    override fun removeMarker(marker: Marker) {
        marker.remove()
    }

    inner class GoogleMarkerAdder : BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder() {
        override fun addMarker(opts: MarkerOptions, marker: FinMarker?): Marker {
            val m: Marker
            if (marker == null) {
                m = mapFragment.googleMap.addMarker(opts)
            } else {
                // This resolves to the imported three-argument addMarker helper, not to the
                // two-argument method being overridden.
                m = addMarker(mapFragment, marker, opts)
            }
            super.recordMarker(m)
            return m
        }
    }
}
