package com.syvonix.mop.plugins.maps.map

import android.graphics.Bitmap
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker

/**
 * The map tasks of invokeMapTask (MapPlugin) on one map; MapMarkerHandler and its per-engine
 * subclasses answer them. Named as MapPlugin and AMapController name them.
 */
interface MapOperations {

    fun includePoints(points: List<LatLng?>, padding: Array<Int>? = null, callback: ICallback? = null)

    fun setLocationMarkerIcon(host: Host, iconPath: String, callback: ICallback)

    /** Shows [bitmap] as the my-location icon. */
    fun setLocationIcon(bitmap: Bitmap)

    fun addMarkers(markers: List<Marker?>, clear: Boolean, callback: ICallback)

    fun removeMarkers(markerIds: Array<Long?>, callback: ICallback?)

    fun moveToLocation(longitude: Double?, latitude: Double?, callback: ICallback)

    fun moveMarkerTo(
        markerId: Long?,
        destination: LatLng,
        rotate: Boolean,
        targetRotation: Double,
        syncRotation: Boolean,
        duration: Int,
        callback: ICallback
    )

    fun animateMarkerAlongPath(markerId: Long?, path: List<LatLng>, rotate: Boolean, totalDuration: Int, callback: ICallback)

    fun setAnchorOffset(offset: Array<Double>, callback: ICallback)

    fun navigateTo(longitude: Double, latitude: Double, destination: String, callback: ICallback)

    fun getCenter(key: String?, callback: ICallback)

    fun updateMapSettings(enableDefaultStyle: Boolean, zoomOnClick: Boolean, gridSize: Int, callback: ICallback)

    fun getVisibleBounds(callback: ICallback)

    fun getZoom(callback: ICallback)

    fun getRotate(callback: ICallback)

    fun getTilt(callback: ICallback)

    fun getBottomRight(callback: ICallback)

    fun getTopLeft(callback: ICallback)
}
