/*
 * Adapts the shared ClusterRenderer to a GoogleMap: overrides convert between the plugin's LatLng
 * and Google's LatLng, wrap bitmaps as BitmapDescriptors, and set marker icon, position and
 * z-index. Projection and bounds travel through the base class as Any. The Projection from
 * getMapProjection is what getVisibleBounds casts, and its LatLngBounds result is what
 * containsPoint casts. Zoom comes from the same map's camera position.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleClusterRenderer(context: Context, private val map: GoogleMap, clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>) :
    ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(context, clusterManager) {

    /**
     * If reading the visible region throws, this returns bounds holding only (0, 0), so
     * containsPoint is true just for that point.
     */
    override fun getVisibleBounds(projection: Any): Any {
        val mapProjection = projection as Projection
        return try {
            mapProjection.visibleRegion.latLngBounds
        } catch (e: Exception) {
            LatLngBounds.Builder().include(LatLng(0.0, 0.0)).build()
        }
    }

    override fun containsPoint(visibleBounds: Any, point: com.syvonix.mop.plugins.maps.map.model.LatLng): Boolean {
        return (visibleBounds as LatLngBounds).contains(com.google.android.gms.maps.model.LatLng(point.latitude, point.longitude))
    }

    override fun configureClusterMarker(cluster: Cluster<MyClusterItem>, markerOptions: MarkerOptions) {
        super.configureClusterMarker(cluster, markerOptions)
        // Set after super, so cluster markers keep the highest float z-index and draw above single
        // markers with lower values.
        markerOptions.zIndex(Float.MAX_VALUE)
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun setMarkerIcon(markerOptions: MarkerOptions, bd: BitmapDescriptor) {
        markerOptions.icon(bd)
    }

    override fun getMarkerPosition(marker: Marker): com.syvonix.mop.plugins.maps.map.model.LatLng {
        val geo = marker.position
        return com.syvonix.mop.plugins.maps.map.model.LatLng(geo.latitude, geo.longitude)
    }

    /**
     * Moves an existing marker in place, with coordinates copied unchanged.
     */
    override fun setMarkerPosition(marker: Marker, position: com.syvonix.mop.plugins.maps.map.model.LatLng) {
        marker.position = com.google.android.gms.maps.model.LatLng(position.latitude, position.longitude)
    }

    /**
     * Builds options holding only a position, copied unchanged into Google's LatLng.
     */
    override fun createMarkerOptions(position: com.syvonix.mop.plugins.maps.map.model.LatLng): MarkerOptions {
        return MarkerOptions().position(com.google.android.gms.maps.model.LatLng(position.latitude, position.longitude))
    }

    override fun getMapProjection(): Any = map.projection

    override fun getZoom(): Float = map.cameraPosition.zoom

}
