/*
 * Wraps the Baidu location SDK as an AbstractLocationClient, and every result passes through
 * handleLocation. The constructor passes privacy consent, builds and configures the SDK client,
 * and registers a listener that forwards each fix to handleLocation. In single-update mode,
 * startLocation also posts a 5000 ms timeout that feeds the last known location to handleLocation.
 * stopLocation cancels that timeout, and handleLocation calls stopLocation once it accepts or
 * rejects a single fix, so whichever comes first decides the result. handleLocation filters by
 * result type, may wait for a better GPS fix, converts coordinates and speed, then reports through
 * the callback.
 */
package com.syvonix.mop.plugins.maps.location.clients

import android.content.Context
import android.os.Handler
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.location.AbstractLocationClient
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.Coordinate
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import java.util.Locale

internal class BaiduClient(
    context: Context,
    singleUpdate: Boolean,
    allowBackground: Boolean,
    highAccuracy: Boolean,
    coordType: CoordType?,
    callback: LocationCallback
) : AbstractLocationClient(
    singleUpdate,
    allowBackground,
    highAccuracy,
    coordType,
    callback
) {

    companion object {
        private const val TAG = "BaiduLocationClient"
    }

    /**
     * Handler() binds to the looper of the thread that constructs the client, so the timeout
     * runnable runs on that thread.
     */
    private val handler = Handler()
    // 单次定位超时后，使用最后已知位置
    private val timeoutRunnable = Runnable {
        // Passing isTimeout as true makes handleLocation accept any allowed fix without waiting
        // for a better one; a null last known location goes to the failure branch.
        handleLocation(client?.lastKnownLocation, true)
    }

    private var client: LocationClient? = null

    init {
        val agreePrivacy = InitializerUtils.getBaiduLocationAgreePrivacy(context)
        try {
            LocationClient.setAgreePrivacy(agreePrivacy)
        } catch (t: Throwable) {
        }
        try {
            // If construction throws, the callback is told at once and client stays null, so
            // configuration and starting are skipped.
            client = LocationClient(context.applicationContext)
        } catch (e: Exception) {
            callback.onFailure("百度定位SDK：${e.message}")
        }

        client?.let {
            val option = LocationClientOption()
            // Low-accuracy single requests use the SDK's one-shot mode. High-accuracy single
            // requests scan every 2000 ms instead and depend on handleLocation calling
            // stopLocation.
            if (!highAccuracy && singleUpdate) {
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving)
                option.isOnceLocation = true
            } else {
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                option.setScanSpan(if (singleUpdate) 2000 else 1000)
            }
            // Only these two types are requested from the SDK directly; for any other target the
            // SDK keeps its own type and convertCoordinate changes the result afterwards.
            if (coordType == CoordType.GCJ02 || coordType == CoordType.BD09LL) {
                option.setCoorType(coordType.name.lowercase(Locale.getDefault()))
            }
            option.SetIgnoreCacheException(true)
            option.setEnableSimulateGps(false)  // 不需要模拟GPS
            option.setIsNeedAltitude(true)
            option.setIsNeedAddress(false)
            it.locOption = option
            it.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    handleLocation(location, false)
                }

                override fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String?) {
                    // Diagnostics for locType 161 are not logged.
                    if (locType != 161) {
                        FLog.d(TAG, "located, baidu locType:$locType diagnosticType:$diagnosticType diagnosticMessage:$diagnosticMessage")
                    }
                }
            })
        }
    }

    override fun destroy() {
        super.destroy()
        client = null
    }

    override fun startLocation() {
        client?.let {
            onStartLocation()
            it.start()
            // Only single requests get the timeout; continuous ones run until they are stopped.
            if (singleUpdate) {
                handler.postDelayed(timeoutRunnable, 5000)
            }
        }
    }

    override fun stopLocation() {
        super.stopLocation()
        client?.stop()
        // Removing the runnable here means that an accepted or failed single fix also cancels the
        // pending timeout.
        handler.removeCallbacks(timeoutRunnable)
    }

    private fun handleLocation(location: BDLocation?, isTimeout: Boolean) {
        // 61 GPS定位结果
        // 66 离线定位结果
        // 161 网络定位结果
        if (location?.locType == BDLocation.TypeGpsLocation ||
            location?.locType == BDLocation.TypeOffLineLocation ||
            location?.locType == BDLocation.TypeNetWorkLocation) {

            FLog.d(TAG, "locationResult: locTypeDescription:${location.locTypeDescription}, coordType:${location.coorType}, " +
                "latitude:${location.latitude}, longitude:${location.longitude}, accuracy:${location.radius}, " +
                "altitude:${location.altitude}, speed:${location.speed}")

            val latitude: Double
            val longitude: Double
            val accuracy: Double
            val altitude: Double
            val speed: Float
            val verticalAccuracyMeters: Double
            val coordType: String
            // Radius stays 0 when the fix has none, which counts as under 30 for a GPS fix.
            var radius = 0f
            if (location.hasRadius()) radius = location.radius
            // For example, a network fix with radius 20 or a GPS fix with radius 30 returns early
            // and keeps waiting. A GPS fix with radius 12 is used. After the timeout, any allowed
            // type is used whatever its radius.
            if (singleUpdate && highAccuracy) {
                // 单次高精度定位：非GPS结果或误差不小于30时，未超时则继续等待
                if ((location.locType != BDLocation.TypeGpsLocation || radius >= 30) && !isTimeout) {
                    return
                }
            }
            if (singleUpdate) {
                stopLocation()
            }
            altitude = if (location.hasAltitude()) location.altitude else 0.0
            speed = if (location.hasSpeed()) location.speed else 0f
            // Vertical accuracy is always reported as 0.
            verticalAccuracyMeters = 0.0
            var latLng = Coordinate(location.latitude, location.longitude)
            // As in the AMap client, valueOf on the upper-cased SDK type throws if no CoordType
            // constant matches.
            this.coordType?.let { targetType ->
                latLng = convertCoordinate(
                    latLng,
                    CoordType.valueOf(location.coorType.uppercase(Locale.getDefault())),
                    targetType
                )
            }
            latitude = latLng.latitude
            longitude = latLng.longitude
            accuracy = radius.toDouble()
            coordType = (this.coordType?.name ?: location.coorType).lowercase(Locale.getDefault())
            // Speed is scaled by 1000/3600, the km/h to m/s factor, so 36 becomes 10.0.
            callback.onLocationResult(
                Location(
                    coordType,
                    latitude,
                    longitude,
                    accuracy,
                    altitude,
                    (speed * 1000 / 3600).toDouble(),
                    verticalAccuracyMeters,
                    accuracy
                )
            )
        } else {
            val msg = "located failure! baidu locType:${location?.locType}"
            FLog.d(TAG, msg)
            // A single request stops and reports the failure; a continuous one only logs it.
            if (singleUpdate) {
                stopLocation()
                callback.onFailure(msg)
            }
        }
    }

}
