/*
 * Binds the generic clustering manager to AMap markers and marker options, using an
 * AmapMarkerProvider for the fragment and an AmapClusterRenderer built over its map. Zoom is read
 * unchanged from the AMap CameraPosition that getCameraPosition returns.
 */
package com.syvonix.mop.plugins.maps.map.clustering

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.cluster.renderer.AmapClusterRenderer
import com.syvonix.mop.plugins.maps.map.marker.provider.AmapMarkerProvider
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

class AMapClusterManager(private val fragment: AMapFragment) :
    ClusterManager<MyClusterItem, Marker, MarkerOptions>(AmapMarkerProvider(fragment)) {
    init {
        renderer =
            AmapClusterRenderer(fragment.context.applicationContext, fragment.map, this)
        // The renderer receives this manager while it is still being constructed, and initialize
        // runs only after the renderer is assigned.
        renderer.initialize()
    }

    override fun getZoom(cameraPosition: Any): Float {
        return (cameraPosition as CameraPosition).zoom
    }

    override fun getCameraPosition(): Any {
        return fragment.map.cameraPosition
    }
}
