/*
 * Connects the AMap SDK's marker clicks and info windows to the shared BaseMarkerProvider
 * handling, and adds markers to an AMap through an adder bound to this provider. addMapListeners
 * registers its callbacks on mapFragment.map, so that map must exist when it is called. Marker and
 * info-window clicks are passed back to the base class. Info-window views come from
 * CalloutViewFactory, using the model marker that MarkerUtils finds for the clicked AMap marker.
 */
package com.syvonix.mop.plugins.maps.map.marker.provider

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.marker.CalloutViewFactory
import com.syvonix.mop.plugins.maps.map.marker.addMarkerToMap
import com.syvonix.mop.plugins.maps.map.model.Marker as FinMarker
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils

class AmapMarkerProvider(private val mapFragment: AMapFragment) :
    BaseMarkerProvider<Marker, MarkerOptions>() {

    override fun addMapListeners() {
        mapFragment.map.setOnInfoWindowClickListener(object : AMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker) {
                this@AmapMarkerProvider.handleInfoWindowClick(marker)
            }
        })
        mapFragment.map.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                return handleMarkerClick(marker)
            }
        })
        mapFragment.map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            override fun getInfoWindow(marker: Marker): View {
                val context = mapFragment.getContext()

                // Markers without an attached object get an empty info window
                val obj = marker.`object`
                if (obj == null) {
                    return View(context)
                }

                // Assumes MarkerUtils knows this marker as an AMAP entry and that the factory
                // returns a view; if either gives null, the !! throws a NullPointerException.
                return CalloutViewFactory.createCalloutView(
                    context,
                    mapFragment.host,
                    mapFragment,
                    MarkerUtils.findMarkerByMapMarker(MapProvider.AMAP, marker)!!
                )!!
            }

        })
    }

    override fun createAdder(): BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder {
        return AmapMarkerAdder()
    }

    override fun removeMarker(marker: Marker) {
        marker.remove()
    }

    /**
     * Declared inner because BaseMarkerAdder has to be created from a provider instance, and
     * because the adder reads mapFragment.
     */
    inner class AmapMarkerAdder : BaseMarkerProvider<Marker, MarkerOptions>.BaseMarkerAdder() {
        /**
         * A null model marker sends the options straight to the map; otherwise addMarkerToMap
         * builds the marker from the model. In both cases the new marker is recorded with the base
         * adder before it is returned.
         */
        override fun addMarker(opts: MarkerOptions, marker: FinMarker?): Marker {
            val m: Marker
            if (marker == null) {
                m = mapFragment.map.addMarker(opts)
            } else {
                m = addMarkerToMap(mapFragment, marker, opts)
            }
            super.recordMarker(m)
            return m
        }
    }
}
