/*
 * Adapts the shared ClusterRenderer to a BaiduMap, converting coordinates between the plugin's
 * LatLng and Baidu's LatLng and building Baidu marker icons from bitmaps. The map status stands in
 * for a projection: getMapProjection returns map.mapStatus, and getVisibleBounds casts that object
 * back to MapStatus to read its bound. containsPoint then casts that bound to Baidu's
 * LatLngBounds.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLngBounds
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

class BaiduClusterRenderer(context: Context, private val map: BaiduMap, clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>) :
    ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(context, clusterManager) {

    /**
     * There is no fallback here: an object that is not a MapStatus fails the cast, and the
     * status's bound is returned as it is.
     */
    override fun getVisibleBounds(projection: Any): Any {
        val mapStatus = projection as MapStatus
        return mapStatus.bound
    }

    override fun containsPoint(visibleBounds: Any, point: LatLng): Boolean {
        return (visibleBounds as LatLngBounds).contains(com.baidu.mapapi.model.LatLng(point.latitude, point.longitude))
    }


    override fun configureClusterMarker(cluster: Cluster<MyClusterItem>, markerOptions: MarkerOptions) {
        super.configureClusterMarker(cluster, markerOptions)
        // Baidu's zIndex takes an Int, so Int.MAX_VALUE is the top value. It is set after super so
        // it is the final z-index.
        markerOptions.zIndex(Int.MAX_VALUE)
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(bitmap)

    override fun setMarkerIcon(markerOptions: MarkerOptions, bd: BitmapDescriptor) {
        markerOptions.icon(bd)
    }

    override fun getMarkerPosition(marker: Marker): LatLng {
        val geo = marker.position
        return LatLng(geo.latitude, geo.longitude)
    }


    override fun setMarkerPosition(marker: Marker, position: LatLng) {
        marker.position = com.baidu.mapapi.model.LatLng(position.latitude, position.longitude)
    }

    /**
     * Latitude and longitude are copied unchanged into Baidu's LatLng.
     */
    override fun createMarkerOptions(position: LatLng): MarkerOptions {
        return MarkerOptions().position(com.baidu.mapapi.model.LatLng(position.latitude, position.longitude))
    }

    override fun getMapProjection(): Any = map.mapStatus

    // Baidu's zoom level, shifted down by one
    override fun getZoom(): Float = map.mapStatus.zoom - 1

}
