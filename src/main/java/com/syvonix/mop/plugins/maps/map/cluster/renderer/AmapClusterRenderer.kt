/*
 * Adapts the shared ClusterRenderer to an AMap instance. Each override converts between the
 * plugin's LatLng and the AMap SDK's LatLng, wraps bitmaps as AMap icons, or reads zoom and
 * projection from the map. Projection and bounds pass through the base class typed as Any.
 * getMapProjection must therefore return an AMap Projection for getVisibleBounds to cast, and
 * getVisibleBounds must return LatLngBounds for containsPoint to cast.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.Projection
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

class AmapClusterRenderer(context: Context, private val map: AMap, clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>) :
    ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(context, clusterManager) {

    /**
     * If reading the visible region throws, this falls back to a box holding only (0, 0).
     * containsPoint is then false for every other point.
     */
    override fun getVisibleBounds(projection: Any): Any{
        val mapProjection = projection as Projection
        return try {
            mapProjection.visibleRegion.latLngBounds
        } catch (e: Exception) {
            LatLngBounds.Builder().include(LatLng(0.0, 0.0)).build()
        }
    }

    override fun containsPoint(visibleBounds: Any, point: com.syvonix.mop.plugins.maps.map.model.LatLng): Boolean {
        return (visibleBounds as LatLngBounds).contains(com.amap.api.maps.model.LatLng(point.latitude, point.longitude))
    }


    override fun configureClusterMarker(cluster: Cluster<MyClusterItem>, markerOptions: MarkerOptions) {
        super.configureClusterMarker(cluster, markerOptions)
        // Runs after super, so this z-index is the one left on the options; cluster markers draw
        // above any marker with a lower value.
        markerOptions.zIndex(Float.MAX_VALUE)
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(bitmap)

    override fun setMarkerIcon(markerOptions: MarkerOptions, bd: BitmapDescriptor) {
        markerOptions.icon(bd)
    }

    override fun getMarkerPosition(marker: Marker): com.syvonix.mop.plugins.maps.map.model.LatLng {
        val geo = marker.position
        return com.syvonix.mop.plugins.maps.map.model.LatLng(geo.latitude, geo.longitude)
    }

    override fun setMarkerPosition(marker: Marker, position: com.syvonix.mop.plugins.maps.map.model.LatLng) {
        marker.position = com.amap.api.maps.model.LatLng(position.latitude, position.longitude)
    }

    /**
     * Latitude and longitude are copied unchanged into the AMap type, with no coordinate-system
     * conversion here.
     */
    override fun createMarkerOptions(position: com.syvonix.mop.plugins.maps.map.model.LatLng): MarkerOptions {
        return MarkerOptions().position(LatLng(position.latitude, position.longitude))
    }

    override fun getMapProjection(): Any = map.projection

    override fun getZoom(): Float = map.cameraPosition.zoom

}
