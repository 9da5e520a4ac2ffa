/*
 * Adapts the shared ClusterRenderer to a TencentMap, converting between the plugin's LatLng and
 * TencentLatLng, wrapping bitmaps as Tencent icons, and reading the map's projection and zoom.
 * getMapProjection supplies the Projection that getVisibleBounds casts. The LatLngBounds that
 * getVisibleBounds returns is what containsPoint casts, so these three methods must agree on
 * types.
 */
package com.syvonix.mop.plugins.maps.map.cluster.renderer

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.tencent.tencentmap.mapsdk.maps.Projection
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class TencentClusterRenderer(context: Context, private val map: TencentMap, clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>) :
    ClusterRenderer<MyClusterItem, Marker, MarkerOptions, BitmapDescriptor>(context, clusterManager) {

    /**
     * On any exception this falls back to bounds containing only (0, 0); containsPoint is then
     * true only for that exact point.
     */
    override fun getVisibleBounds(projection: Any): Any {
        val mapProjection = projection as Projection
        return try {
            mapProjection.visibleRegion.latLngBounds
        } catch (e: Exception) {
            LatLngBounds.Builder().include(TencentLatLng(0.0, 0.0)).build()
        }
    }

    override fun containsPoint(visibleBounds: Any, point: LatLng): Boolean {
        return (visibleBounds as LatLngBounds).contains(TencentLatLng(point.latitude, point.longitude))
    }

    override fun configureClusterMarker(cluster: Cluster<MyClusterItem>, markerOptions: MarkerOptions) {
        super.configureClusterMarker(cluster, markerOptions)
        // Applied after super, so cluster markers end up with the largest float z-index.
        markerOptions.zIndex(Float.MAX_VALUE)
    }

    override fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun setMarkerIcon(markerOptions: MarkerOptions, bd: BitmapDescriptor) {
        markerOptions.icon(bd)
    }

    override fun getMarkerPosition(marker: Marker): LatLng {
        val geo = marker.position
        return LatLng(geo.latitude, geo.longitude)
    }

    override fun setMarkerPosition(marker: Marker, position: LatLng) {
        marker.position = TencentLatLng(position.latitude, position.longitude)
    }

    override fun createMarkerOptions(position: LatLng): MarkerOptions {
        // Tencent's MarkerOptions takes the position in its constructor; latitude and longitude
        // are copied unchanged.
        return MarkerOptions(TencentLatLng(position.latitude, position.longitude))
    }

    override fun getMapProjection(): Any = map.projection

    /**
     * cameraPosition may be null here, in which case zoom is reported as 0.
     */
    override fun getZoom(): Float = map.cameraPosition?.zoom ?: 0f

}
