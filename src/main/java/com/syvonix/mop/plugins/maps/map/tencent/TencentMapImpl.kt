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

class TencentMapImpl(
    private val activity: FragmentActivity,
    mapId: String,
    private val mapFragment: TencentMapFragment,
    private val apiName: String?,
    callback: ICallback?
) : MapMarkerHandler() {
    override fun getMapController(): TencentMapFragment {
        return mapFragment
    }

    override fun getMapHelper(): MapProvider {
        return MapProvider.TENCENT
    }

    override fun getActivity(): FragmentActivity {
        return activity
    }

    override fun getNearRightPoint(callback: ICallback) {
        val map = getMapController().map
        // Projects the near-right corner of the visible region back into screen pixels.
        val point = map.projection.toScreenLocation(map.projection.visibleRegion.nearRight)
        callback.onSuccess(buildPointJson(point))
    }

    override fun getTilt(callback: ICallback) {
        val map = getMapController().map
        val skew = map.cameraPosition.tilt
        callback.onSuccess(buildSkewJson(skew))
    }

    override fun getZoom(callback: ICallback) {
        val map = getMapController().map
        val scale = map.cameraPosition.zoom
        callback.onSuccess(buildScaleJson(scale))
    }

    override fun getVisibleBounds(callback: ICallback) {
        // Bounds are passed to the builder as longitude before latitude, southwest corner first.
        val latLngBounds = getMapController().map.projection.visibleRegion.latLngBounds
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

    override fun getCenter3(callback: ICallback) {
        val map = getMapController().map
        // Converts the screen's top-left pixel (0, 0), not its middle, into a coordinate.
        val point = Point(0, 0)
        val latLng = map.projection.fromScreenLocation(point)
        callback.onSuccess(
            buildLocationJson(
                latLng.longitude,
                latLng.latitude
            )
        )
    }

    override fun getCameraTarget(key: String?, callback: ICallback) {
        val latLng = getMapController().map.cameraPosition.target
        callback.onSuccess(buildLocationJson(latLng.longitude, latLng.latitude))
    }

    override fun fitBounds(
        points: List<LatLng?>,
        padding: Array<Int>?,
        callback: ICallback?
    ) {
        // An empty list succeeds at once without touching the camera.
        if (points.isEmpty()) {
            callback?.onSuccess(null)
            return
        }

        // Bounds are built and applied only once the map is ready; null points are skipped, so a
        // list holding only nulls still reaches build().
        getMapController().runWhenReady {
            val builder = LatLngBounds.Builder()
            points.forEach {
                if (it == null) return@forEach
                builder.include(TencentLatLng(it.latitude, it.longitude))
            }
            val bounds = builder.build()
            // When no padding is given, every side gets 20 dp converted to pixels; a supplied
            // array is read as top, right, bottom, left.
            val rect = padding ?: dipToPx(getActivity(), 20).let { arrayOf(it, it, it, it) }
            val map = getMapController().map
            // The rect overload takes left, right, top, bottom, so indices 3, 1, 0, 2 reorder the
            // top-right-bottom-left array; e.g. padding [10, 20, 30, 40] gives left 40, right 20,
            // top 10, bottom 30.
            map.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds,
                    rect[3],
                    rect[1],
                    rect[0],
                    rect[2]
                ), 400L, null
            )
            // Success is reported as soon as the 400 ms animation starts, not when it finishes.
            callback?.onSuccess(null)

        }
    }

    override fun moveToLocation(
        longitude: Double?,
        latitude: Double?,
        callback: ICallback
    ) {
        val map = getMapController().map


        // Only when both coordinates are absent does the camera go to the user's location; if just
        // one is given, the other defaults to 0.0.
        if (longitude == null && latitude == null) {
            val location = getMapController().getUserLocation()
            if (location == null) {
                // The error text tells apart a location layer that is enabled but has no fix from
                // one that is turned off.
                val errorMessage = if (map.isMyLocationEnabled) {
                    "failed to get user location"
                } else {
                    "not show user location"
                }
                // getApiName() is asserted non-null here, so a null apiName throws instead of
                // reporting the failure.
                callback.onFail(apiFail(getApiName()!!, errorMessage))
            } else {
                getMapController().runWhenReady {
                    val latLng = TencentLatLng(location.latitude, location.longitude)
                    map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 400, null)
                    callback.onSuccess(null)
                }
            }
        } else {
            getMapController().runWhenReady {
                val latLng = TencentLatLng(latitude ?: 0.0, longitude ?: 0.0)
                map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 400, null)
                callback.onSuccess(null)
            }
        }
    }

    override fun setAnchorOffset(offset: Array<Double>, callback: ICallback) {
        // The base class runs first, then the camera center is moved to the same x and y
        // proportions of the view.
        super.setAnchorOffset(offset, callback)
        val map = getMapController().map
        map.setCameraCenterProportion(offset[0].toFloat(), offset[1].toFloat())
        callback.onSuccess(null)
    }

    override fun setUserLocationIcon(bitmap: Bitmap) {
        // The existing style is reused so that only its icon changes before it is applied again.
        val style = getMapController().getMyLocationStyle()
        style.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        getMapController().map.setMyLocationStyle(style)
    }

    override fun getApiName(): String? {
        return apiName
    }
}
