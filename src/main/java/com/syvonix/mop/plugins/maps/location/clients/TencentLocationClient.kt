/*
 * Adapts the Tencent location SDK to AbstractLocationClient and serves as its own SDK listener.
 * The constructor passes the stored privacy consent to the SDK, then sets up a manager with an
 * output coordinate type and a request with mode, interval and cache options. startLocation
 * registers this listener, and any nonzero or missing result code becomes a failure message. Each
 * fix reaches onLocationChanged, which converts it from the coordinate type the SDK reports to the
 * requested one. stopLocation unregisters the listener, and single-update mode calls it on the
 * first callback.
 */
package com.syvonix.mop.plugins.maps.location.clients

import android.content.Context
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.location.AbstractLocationClient
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.Coordinate
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import java.util.Locale

class TencentLocationClient(
    context: Context,
    singleUpdate: Boolean,
    allowBackground: Boolean,
    highAccuracy: Boolean,
    coordType: CoordType?,
    callback: LocationCallback
) : AbstractLocationClient(singleUpdate, allowBackground, highAccuracy, coordType, callback),
    TencentLocationListener {

    /**
     * Both are nullable so destroy can drop them; after destroy, startLocation gets a null result
     * code and reports the unknown-error message.
     */
    private var manager: TencentLocationManager? = null
    private var request: TencentLocationRequest? = null

    init {
        // Consent must be set before the manager is built; any Throwable from the setter is
        // swallowed, so construction goes on and a missing consent shows up later as a
        // startLocation error.
        val agreed = InitializerUtils.getTencentLocationAgreePrivacy(context)
        try {
            TencentLocationManager.setUserAgreePrivacy(agreed)
        } catch (e: Throwable) {

        }

        manager = TencentLocationManager(context.applicationContext).also {
            // Only GCJ02 and WGS84 set the output type; a null or other requested type leaves the
            // SDK default, which onLocationChanged reads back from each fix.
            if (coordType == CoordType.GCJ02) {
                it.coordinateType = TencentLocationManager.COORDINATE_TYPE_GCJ02
            } else if (coordType == CoordType.WGS84) {
                it.coordinateType = TencentLocationManager.COORDINATE_TYPE_WGS84
            }

            // Mock locations are refused and the system location cache may be used.
            it.setMockEnable(false)
            it.setSystemCacheEnable(true)
        }

        request = TencentLocationRequest.create().also {
            // Same split as the fused client: a continuous request uses mode 10 at 1000 ms, and a
            // single high-accuracy request uses mode 10 at 2000 ms and also prefers GPS with a
            // 5000 ms limit. A single low-accuracy request uses mode 11 at 1000 ms.
            if (highAccuracy || !singleUpdate) {
                it.setLocMode(10)
                if (singleUpdate) {
                    it.setGpsFirst(true)
                    it.setGpsFirstTimeOut(5000)
                }
                it.interval = if (singleUpdate) 2000 else 1000
            } else {
                it.setLocMode(11)
                it.interval = 1000
            }
            it.setRequestLevel(0)
            it.setAllowCache(true)
            it.setAllowDirection(false)
        }
    }

    override fun destroy() {
        super.destroy()
        manager = null
        request = null
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // Stopping comes before the result is checked, so single mode ends on the first callback
        // even when that callback carries an error.
        if (singleUpdate) {
            stopLocation()
        }
        if (error == 0 && location != null) {
            FLog.d(
                TAG,
                "locationResult: provider:${location.provider}, latitude:${location.latitude}, longitude:${location.longitude}, accuracy:${location.accuracy}, altitude:${location.altitude}, speed:${location.speed}"
            )
            val accuracy = location.accuracy
            val altitude = location.altitude
            val speed = location.speed
            // The source type comes from the fix, not from the request, so conversion starts from
            // what the SDK actually returned.
            val cType =
                if (location.coordinateType == TencentLocationManager.COORDINATE_TYPE_GCJ02) CoordType.GCJ02 else CoordType.WGS84
            var coord = Coordinate(location.latitude, location.longitude)
            coordType?.let {
                coord = convertCoordinate(coord, cType, it)
            }
            callback.onLocationResult(
                Location(
                    coordType?.name?.lowercase(Locale.getDefault()) ?: cType.name.lowercase(Locale.getDefault()),
                    coord.latitude,
                    coord.longitude,
                    accuracy.toDouble(),
                    altitude,
                    speed.toDouble(),
                    0.0,
                    accuracy.toDouble()
                )
            )
        } else {
            val msg = "located failure! tencent error:${error} reason:${reason}"
            FLog.d(TAG, msg)
            // Continuous mode only logs errors and keeps listening.
            if (singleUpdate) {
                callback.onFailure(msg)
            }
        }
    }

    /**
     * SDK status updates are ignored.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    override fun stopLocation() {
        super.stopLocation()
        manager?.removeUpdates(this)
    }

    override fun startLocation() {
        val error = manager?.requestLocationUpdates(request, this)
        // The base class is notified of the start only when registration returns 0.
        if (error != null && error == 0) {
            onStartLocation()
        } else {
            stopLocation()
            // Codes 1 to 4 map to fixed messages prefixed with the SDK name; a null result or any
            // other code gets the unknown-error text.
            val msg = "腾讯定位SDK：" + when (error) {
                1 -> "设备缺少使用腾讯定位服务需要的基本条件"
                2 -> "manifest 中配置的 key 不正确"
                3 -> "自动加载libtencentloc.so失败"
                4 -> "未设置或未同意用户隐私"
                else -> "未知错误"
            }
            callback.onFailure(msg)
        }
    }

    companion object {
        private const val TAG = "TencentLocationClient"
    }

}
