/*
 * Answers map queries and camera requests for a TencentMapFragment by reading its map's camera and
 * projection. Query methods pass JSON from the inherited builders to the given ICallback straight
 * away. Camera moves run through the fragment's runWhenReady and animate for 400 ms, reporting
 * success as soon as the animation starts.
 */
package com.syvonix.mop.plugins.maps.map.tencent

import android.graphics.Bitmap
import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapMarkerHandler
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds

internal class TencentMapImpl(
    override val activity: FragmentActivity,
    mapId: String,
    private val mapFragment: TencentMapFragment,
    override val apiName: String?,
    callback: ICallback?
) : MapMarkerHandler() {
    override val mapController: TencentMapFragment
        get() = mapFragment

    override val mapHelper: MapProvider
        get() = MapProvider.TENCENT

    override fun getBottomRight(callback: ICallback) {
        val map = mapController.map
        // The visible region's nearRight corner is projected to screen pixels, giving the
        // bottom-right point of the view.
        val point = map.projection.toScreenLocation(map.projection.visibleRegion.nearRight)
        callback.onSuccess(buildPointJson(point))
    }

    override fun getTilt(callback: ICallback) {
        val map = mapController.map
        val skew = map.cameraPosition.tilt
        callback.onSuccess(buildSkewJson(skew))
    }

    override fun getZoom(callback: ICallback) {
        val map = mapController.map
        val scale = map.cameraPosition.zoom
        callback.onSuccess(buildScaleJson(scale))
    }

    override fun getVisibleBounds(callback: ICallback) {
        val latLngBounds = mapController.map.projection.visibleRegion.latLngBounds
        val southwest = latLngBounds.southwest
        val northeast = latLngBounds.northeast
        callback.onSuccess(
            buildBoundsJson(
                southwest.longitude,
                southwest.latitude,
                northeast.longitude,
                northeast.latitude
            )
        )
    }

    override fun getTopLeft(callback: ICallback) {
        val map = mapController.map
        // Screen pixel (0, 0) is the top-left of the map view; it is converted to a geographic
        // coordinate.
        val point = Point(0, 0)
        val latLng = map.projection.fromScreenLocation(point)
        callback.onSuccess(
            buildLocationJson(
                latLng.longitude,
                latLng.latitude
            )
        )
    }

    override fun getCenter(key: String?, callback: ICallback) {
        // The centre reported is the camera target.
        val latLng = mapController.map.cameraPosition.target
        callback.onSuccess(buildLocationJson(latLng.longitude, latLng.latitude))
    }

    override fun includePoints(
        points: List<LatLng?>,
        padding: Array<Int>?,
        callback: ICallback?
    ) {
        // An empty list succeeds at once without moving the camera.
        if (points.isEmpty()) {
            callback?.onSuccess(null)
            return
        }

        mapController.runWhenReady {
            val builder = LatLngBounds.Builder()
            points.forEach {
                // Null points are skipped, so only the non-null points shape the bounds.
                if (it == null) return@forEach
                builder.include(TencentLatLng(it.latitude, it.longitude))
            }
            val bounds = builder.build()
            // Without padding, 20 dp is used on every side. Entries are passed in index order 3,
            // 1, 0, 2; for example, [10, 20, 30, 40] passes 40, 20, 10, 30.
            val rect = padding ?: dipToPx(activity, 20).let { arrayOf(it, it, it, it) }
            val map = mapController.map
            map.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds,
                    rect[3],
                    rect[1],
                    rect[0],
                    rect[2]
                ), 400L, null
            )
            callback?.onSuccess(null)

        }
    }

    override fun moveToLocation(
        longitude: Double?,
        latitude: Double?,
        callback: ICallback
    ) {
        val map = mapController.map


        // The last fix from the location listener is used only when both coordinates are null.
        if (longitude == null && latitude == null) {
            val location = mapController.getUserLocation()
            if (location == null) {
                // The error text distinguishes location being turned off from location being on
                // but with no fix yet.
                val errorMessage = if (map.isMyLocationEnabled) {
                    "failed to get user location"
                } else {
                    "not show user location"
                }
                // apiName is asserted non-null here, so a null apiName throws instead of
                // reporting the failure.
                callback.onFail(apiFail(apiName!!, errorMessage))
            } else {
                mapController.runWhenReady {
                    val latLng = TencentLatLng(location.latitude, location.longitude)
                    map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 400, null)
                    callback.onSuccess(null)
                }
            }
        } else {
            mapController.runWhenReady {
                // When only one coordinate is given, the other defaults to 0.0; for example,
                // longitude 120 with no latitude moves to (0.0, 120).
                val latLng = TencentLatLng(latitude ?: 0.0, longitude ?: 0.0)
                map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 400, null)
                callback.onSuccess(null)
            }
        }
    }

    override fun setAnchorOffset(offset: Array<Double>, callback: ICallback) {
        super.setAnchorOffset(offset, callback)
        val map = mapController.map
        // offset must have at least two entries: [0] and [1] become the horizontal and vertical
        // centre proportions.
        map.setCameraCenterProportion(offset[0].toFloat(), offset[1].toFloat())
        callback.onSuccess(null)
    }

    override fun setLocationIcon(bitmap: Bitmap) {
        // The current style, or a default one, gets the new icon and is then set back on the map.
        val style = mapController.getMyLocationStyle()
        style.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        mapController.map.setMyLocationStyle(style)
    }
}
