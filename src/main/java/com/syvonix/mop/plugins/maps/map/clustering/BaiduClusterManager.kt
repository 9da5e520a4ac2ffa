/*
 * Binds the generic clustering manager to Baidu markers, with a BaiduMarkerProvider and a
 * BaiduClusterRenderer over the fragment's baiduMap. The camera position handed to getZoom is the
 * map's MapStatus.
 */
package com.syvonix.mop.plugins.maps.map.clustering

import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MarkerOptions
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.cluster.renderer.BaiduClusterRenderer
import com.syvonix.mop.plugins.maps.map.marker.provider.BaiduMarkerProvider
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

/**
 * 百度地图聚合管理器
 */
class BaiduClusterManager(private val fragment: BaiduMapFragment) :
    ClusterManager<MyClusterItem, Marker, MarkerOptions>(BaiduMarkerProvider(fragment)) {
    init {
        renderer =
            BaiduClusterRenderer(fragment.context.applicationContext, fragment.baiduMap, this)
        renderer.initialize()
    }

    override fun getZoom(cameraPosition: Any): Float {
        // Casts to MapStatus, so only getCameraPosition's value fits here; zoom is shifted down by
        // one to match BaiduMapApi.getZoom, e.g. 12 becomes 11.
        return (cameraPosition as MapStatus).zoom - 1
    }

    override fun getCameraPosition(): Any {
        return fragment.baiduMap.mapStatus
    }
}
