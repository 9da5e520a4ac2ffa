/*
 * Implements the map query and camera commands of MapMarkerHandler on top of the Baidu map held by
 * BaiduMapFragment. Query methods read the current map status or projection at once and answer
 * through the callback, using JSON from the inherited build helpers. Camera moves are wrapped in
 * the fragment's runWhenReady and animate over 400 ms before reporting success, so their callbacks
 * may fire after the call has returned. Failure paths build their error from apiName, which must
 * be non-null there.
 */
package com.syvonix.mop.plugins.maps.map.baidu

import android.graphics.Bitmap
import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapMarkerHandler
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx

internal class BaiduMapApi(
    override val activity: FragmentActivity,
    mapId: String,
    private val mapFragment: BaiduMapFragment,
    override val apiName: String?,
    callbackInstance: ICallback?
) : MapMarkerHandler() {

    /**
     * Tags this handler as the Baidu provider; mapController hands back the fragment given to the
     * constructor.
     */
    override val mapHelper: MapProvider get() = MapProvider.BAIDU
    override val mapController: BaiduMapFragment
        get() = mapFragment

    override fun getVisibleBounds(callback: ICallback) {
        val baiduMap = mapController.getBaiduMap()
        val mapStatus = baiduMap.mapStatus
        val bound = mapStatus.bound
        val sw = bound.southwest
        val ne = bound.northeast
        callback.onSuccess(buildBoundsJson(sw.longitude, sw.latitude, ne.longitude, ne.latitude))
    }

    override fun getZoom(callback: ICallback) {
        val baiduMap = mapController.getBaiduMap()
        val mapStatus = baiduMap.mapStatus
        // The reported zoom is one level below Baidu's own value, e.g. a map status zoom of 15 is
        // returned as 14; BaiduClusterManager applies the same shift.
        val zoom = mapStatus.zoom - 1
        callback.onSuccess(buildScaleJson(zoom))
    }

    override fun getTopLeft(callback: ICallback) {
        val baiduMap = mapController.getBaiduMap()
        //获取左上角屏幕坐标
        val screenPoint = Point(0, 0)
        // Converts that pixel to longitude and latitude through the current projection.
        val geoPoint: LatLng = baiduMap.projection.fromScreenLocation(screenPoint)
        callback.onSuccess(buildLocationJson(geoPoint.longitude, geoPoint.latitude))
    }

    override fun getTilt(callback: ICallback) {
        val baiduMap = mapController.getBaiduMap()
        // Baidu's overlook angle is negated, so an overlook of -30 is reported as a skew of 30.
        val overlook = -baiduMap.mapStatus.overlook
        callback.onSuccess(buildSkewJson(overlook))
    }

    override fun getBottomRight(callback: ICallback) {
        val baiduMap = mapController.getBaiduMap()
        val winRound = baiduMap.mapStatus.winRound
        // Reports the right and bottom edges of the map window as a pixel point, not a geographic
        // one.
        callback.onSuccess(buildPointJson(Point(winRound.right, winRound.bottom)))
    }

    override fun getCenter(value: String?, callback: ICallback) {
        val baiduMap = mapController.getBaiduMap()
        val target = baiduMap.mapStatus.target
        callback.onSuccess(buildLocationJson(target.longitude, target.latitude))
    }

    override fun includePoints(
        points: List<com.syvonix.mop.plugins.maps.map.model.LatLng?>,
        padding: Array<Int>?,
        callback: ICallback?
    ) {
        // An empty list succeeds at once without moving the camera; null entries are skipped when
        // building the bounds.
        if (points.isNotEmpty()) {
            mapController.runWhenReady {
                val builder = LatLngBounds.Builder()
                for (point in points) {
                    point ?: continue
                    builder.include(LatLng(point.latitude, point.longitude))
                }
                val bounds = builder.build()

                // Padding is read as top, right, bottom, left: p[3] goes to Baidu's left
                // parameter, p[0] to top, p[1] to right and p[2] to bottom, so a supplied array
                // needs at least four entries. Without one, every side gets 20 dp.
                val p: Array<Int>
                if (padding == null) {
                    val dip = dipToPx(activity, 20)
                    p = arrayOf(dip, dip, dip, dip)
                } else {
                    p = padding
                }
                val map = mapController.getBaiduMap()
                val update = MapStatusUpdateFactory.newLatLngBounds(bounds, p[3], p[0], p[1], p[2])
                map.animateMapStatus(update, 400)
                callback?.onSuccess(null)
            }
        } else {
            callback?.onSuccess(null)
        }
    }

    override fun moveToLocation(longitude: Double?, latitude: Double?, callback: ICallback) {
        val map = mapController.getBaiduMap()
        // With no coordinates at all, the camera goes to the fragment's last known location; if
        // none is known, the failure message tells an enabled but unfixed location layer apart
        // from a hidden one.
        if (longitude == null && latitude == null) {
            val location = mapController.lastLocation
            if (location == null) {
                val msg =
                    if (map.isMyLocationEnabled) "failed to get user location" else "not show user location"
                callback.onFail(apiFail(apiName!!, msg))
            } else {
                mapController.runWhenReady {
                    val update = MapStatusUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
                    map.animateMapStatus(update, 400)
                    callback.onSuccess(null)
                }
            }
        } else {
            mapController.runWhenReady {
                // When only one coordinate is given, the missing one becomes 0.0.
                val update = MapStatusUpdateFactory.newLatLng(LatLng(latitude ?: 0.0, longitude ?: 0.0))
                map.animateMapStatus(update, 400)
                callback.onSuccess(null)
            }
        }
    }

    override fun setAnchorOffset(offset: Array<Double>, callback: ICallback) {
        // Always fails, since anchor offsets are not supported on Baidu.
        callback.onFail(apiFail(apiName!!, "unsupported"))
    }

    override fun setLocationIcon(bitmap: Bitmap) {
        val map = mapController.getBaiduMap()
        // The location layer is switched on for the icon swap and then put back to its former
        // state, so a hidden layer stays hidden afterwards.
        val enabledUserLocation = map.isMyLocationEnabled
        if (!enabledUserLocation) {
            map.isMyLocationEnabled = true
        }
        mapController.setLocationIcon(null)
        mapController.setLocationIcon(bitmap)
        if (!enabledUserLocation) {
            map.isMyLocationEnabled = false
        }
    }
}
