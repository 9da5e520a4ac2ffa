/*
 * Binds the generic clustering manager to Google Maps markers, using a GoogleMarkerProvider and a
 * GoogleClusterRenderer over the fragment's googleMap. The renderer is created with the
 * application context and initialized in the constructor, and zoom comes straight from the map's
 * CameraPosition.
 */
package com.syvonix.mop.plugins.maps.map.clustering

import com.syvonix.mop.plugins.maps.map.google.GoogleMapFragment
import com.syvonix.mop.plugins.maps.map.cluster.renderer.GoogleClusterRenderer
import com.syvonix.mop.plugins.maps.map.marker.provider.GoogleMarkerProvider
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 *google地图聚合管理器
 */
class GoogleClusterManager(private val fragment: GoogleMapFragment) :
    ClusterManager<MyClusterItem, Marker, MarkerOptions>(GoogleMarkerProvider(fragment)) {
    init {
        renderer =
            GoogleClusterRenderer(fragment.context.applicationContext, fragment.googleMap, this)
        renderer.initialize()
    }

    override fun getZoom(cameraPosition: Any): Float {
        // Any object other than a Google CameraPosition throws ClassCastException here.
        return (cameraPosition as CameraPosition).zoom
    }

    override fun getCameraPosition(): Any {
        return fragment.googleMap.cameraPosition
    }
}
