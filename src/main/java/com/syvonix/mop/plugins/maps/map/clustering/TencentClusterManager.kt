/*
 * Binds the generic clustering manager to Tencent map markers through a TencentMarkerProvider and
 * a TencentClusterRenderer over the fragment's map. The renderer gets the application context and
 * is initialized once assigned in the constructor, and zoom is taken unchanged from the Tencent
 * CameraPosition.
 */
package com.syvonix.mop.plugins.maps.map.clustering

import com.syvonix.mop.plugins.maps.map.cluster.renderer.TencentClusterRenderer
import com.syvonix.mop.plugins.maps.map.marker.provider.TencentMarkerProvider
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

/**
 * 腾讯地图聚合管理器
 */
class TencentClusterManager(private val fragment: TencentMapFragment) :
    ClusterManager<MyClusterItem, Marker, MarkerOptions>(TencentMarkerProvider(fragment)) {
    init {
        renderer =
            TencentClusterRenderer(fragment.context.applicationContext, fragment.map, this)
        renderer.initialize()
    }

    override fun getZoom(cameraPosition: Any): Float {
        // Expects the object from getCameraPosition; any other type throws ClassCastException.
        return (cameraPosition as CameraPosition).zoom
    }

    override fun getCameraPosition(): Any {
        return fragment.map.cameraPosition
    }
}
