/*
 * Answers camera queries and carries out camera commands for a map drawn with the AMap SDK, as the
 * MapMarkerHandler subclass for MapProvider.AMAP. Every method reaches the SDK map by casting the
 * fragment to TextureSupportMapFragment. Results go back through ICallback, built with the base
 * class's JSON helpers. Queries read the map at once. Most camera moves wait in the fragment's
 * runWhenReady, and their callbacks fire as soon as a 400 ms animation starts.
 */
package com.syvonix.mop.plugins.maps.map.amap

import android.graphics.Bitmap
import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapMarkerHandler
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx

internal class AMapController(
    override val activity: FragmentActivity,
    mapId: String,
    private val mapFragment: AMapFragment,
    override val apiName: String?,
    callback: ICallback?
) :
    MapMarkerHandler() {
    override val mapController: AMapFragment
        get() = mapFragment
    override val mapHelper: MapProvider
        get() = MapProvider.AMAP

    override fun getVisibleBounds(callback: ICallback) {
        // This cast throws if the fragment is not a TextureSupportMapFragment; every method here
        // depends on it.
        val aMap = (mapController as TextureSupportMapFragment).map
        val projection = aMap.projection
        // The corners are passed as longitude first, then latitude, southwest before northeast.
        val bounds = projection.visibleRegion.latLngBounds
        callback.onSuccess(
            buildBoundsJson(
                bounds.southwest.longitude,
                bounds.southwest.latitude,
                bounds.northeast.longitude,
                bounds.northeast.latitude
            )
        )
    }

    override fun getZoom(callback: ICallback) {
        val aMap = (mapController as TextureSupportMapFragment).map
        callback.onSuccess(buildScaleJson(aMap.cameraPosition.zoom))
    }

    override fun getTopLeft(callback: ICallback) {
        val aMap = (mapController as TextureSupportMapFragment).map
        val projection = aMap.projection
        // Screen pixel (0, 0) is the top-left corner of the map view, converted here to a
        // geographic coordinate.
        val point = projection.fromScreenLocation(Point(0, 0))
        callback.onSuccess(buildLocationJson(point.longitude, point.latitude))
    }

    override fun getTilt(callback: ICallback) {
        val aMap = (mapController as TextureSupportMapFragment).map
        callback.onSuccess(buildSkewJson(aMap.cameraPosition.tilt))
    }

    override fun getBottomRight(callback: ICallback) {
        val aMap = (mapController as TextureSupportMapFragment).map
        val projection = aMap.projection
        // Unlike getTopLeft, this converts the visible region's nearRight corner into a screen
        // pixel and reports that point, not a coordinate.
        val point = projection.toScreenLocation(aMap.projection.visibleRegion.nearRight)
        callback.onSuccess(buildPointJson(point))
    }

    /**
     * The camera target is the center of the map, so key plays no part in the result.
     */
    override fun getCenter(key: String?, callback: ICallback) {
        val aMap = (mapController as TextureSupportMapFragment).map
        val point = aMap.cameraPosition.target
        callback.onSuccess(buildLocationJson(point.longitude, point.latitude))
    }

    override fun includePoints(
        points: List<com.syvonix.mop.plugins.maps.map.model.LatLng?>,
        padding: Array<Int>?,
        callback: ICallback?
    ) {
        // An empty list succeeds at once and leaves the camera where it is; null entries in a
        // non-empty list are skipped below.
        if (points.isEmpty()) {
            callback?.onSuccess(null)
            return
        }
        mapController.runWhenReady {
            val boundsBuilder = LatLngBounds.Builder()
            points.forEach { point ->
                if (point != null) boundsBuilder.include(LatLng(point.latitude, point.longitude))
            }
            val bounds = boundsBuilder.build()
            // With no padding given, each side gets 20 dp. The indices passed below read the array
            // as top, right, bottom, left, matching AMap's left, right, top, bottom parameters.
            val pad = padding ?: arrayOf(
                dipToPx(activity, 20),
                dipToPx(activity, 20),
                dipToPx(activity, 20),
                dipToPx(activity, 20)
            )
            (mapController as TextureSupportMapFragment).map.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds,
                    pad[3],
                    pad[1],
                    pad[0],
                    pad[2]
                ),
                400,
                null
            )
            // Success is reported right after the animation starts, not when it finishes.
            callback?.onSuccess(null)
        }
    }

    override fun moveToLocation(longitude: Double?, latitude: Double?, callback: ICallback) {
        val aMap = (mapController as TextureSupportMapFragment).map
        // If either coordinate is given, the missing one becomes 0.0, so longitude 116.4 with no
        // latitude moves to (0.0, 116.4). Only the center changes, and the zoom stays.
        if (longitude != null || latitude != null) {
            mapController.runWhenReady {
                aMap.animateCamera(
                    CameraUpdateFactory.changeLatLng(
                        LatLng(
                            latitude ?: 0.0,
                            longitude ?: 0.0
                        )
                    ),
                    400,
                    null
                )
                callback.onSuccess(null)
            }
        } else {
            // With no coordinates, the camera moves to the fragment's last known user location, if
            // it has one.
            val coord = mapController.lastLocation
            if (coord != null) {
                mapController.runWhenReady {
                    aMap.animateCamera(
                        CameraUpdateFactory.changeLatLng(
                            LatLng(
                                coord.latitude,
                                coord.longitude
                            )
                        ),
                        400,
                        null
                    )
                    callback.onSuccess(null)
                }
            } else {
                // The error text tells apart a location layer that is off from one that is on but
                // has no fix yet.
                val msg = if (aMap.isMyLocationEnabled) {
                    "failed to get user location"
                } else {
                    "not show user location"
                }
                // apiName must be non-null here or the call throws.
                callback.onFail(apiFail(apiName!!, msg))
            }
        }
    }

    override fun setAnchorOffset(offset: Array<Double>, callback: ICallback) {
        // The map size comes from the style in dp, converted to px, and is 0 when no style is set.
        val width = dipToPx(activity, mapController.mapParams.style?.width ?: 0f)
        val height = dipToPx(activity, mapController.mapParams.style?.height ?: 0f)
        // Each offset is clamped to 0.25–0.75. For a 720 px wide view, 0.9 becomes 0.75, so x =
        // 540.
        val offsetX = offset[0].coerceIn(0.25, 0.75)
        val offsetY = offset[1].coerceIn(0.25, 0.75)
        val aMap = (mapController as TextureSupportMapFragment).map
        // The screen point given here becomes the point that the map keeps at its center.
        aMap.setPointToCenter((width * offsetX).toInt(), (height * offsetY).toInt())
        (mapController as TextureSupportMapFragment).view?.let {
            // After one second the current target is applied again, so the map re-centers on the
            // new anchor and reports the camera change. Nothing is scheduled if the view is null,
            // and the callback below does not wait for this.
            it.postDelayed(object : Runnable {
                override fun run() {
                    val position = aMap.cameraPosition
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(position.target))
                    mapController.reportCameraChange(position)
                }
            }, 1000)
        }
        callback.onSuccess(null)
    }

    override fun setLocationIcon(bitmap: Bitmap) {
        // Changes the fragment's own location style, then applies it to the map again so the new
        // icon shows.
        val style = mapController.myLocationStyle
        style.myLocationIcon(
            BitmapDescriptorFactory.fromBitmap(bitmap)
        )
        (mapController as TextureSupportMapFragment).map.setMyLocationStyle(style)
    }
}
