/*
 * Wraps the AMap location SDK as an AbstractLocationClient. The constructor passes privacy consent
 * read through InitializerUtils to the SDK, builds the SDK client, configures it from the
 * singleUpdate and highAccuracy flags and installs one listener. That listener turns each
 * successful fix into a Location, converts its coordinates when a target CoordType was requested,
 * and hands it to the callback. In single-update mode the listener stops the client as soon as any
 * answer arrives. startLocation, stopLocation and destroy forward to the inherited base methods
 * and to the SDK client, and they skip the SDK side when construction failed.
 */
package com.syvonix.mop.plugins.maps.location.clients

import android.content.Context
import android.os.Build
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.location.AbstractLocationClient
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.Coordinate
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import java.util.Locale

internal class AMapClient(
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
        private const val TAG = "AMapLocClient"
    }

    /**
     * Null when SDK construction threw or after destroy; every SDK call here goes through a null
     * check, so start and stop then skip the SDK.
     */
    private var client: AMapLocationClient? = null

    init {
        // The destructured triple supplies the two privacy-show flags and the privacy-agree flag
        // used below.
        val (isContains, isShow, isAgree) = InitializerUtils.getAmapLocationAgreePrivacy(context)

        // Failures of either privacy call are swallowed, so construction of the client is always
        // attempted.
        try {
            AMapLocationClient.updatePrivacyShow(context, isContains, isShow)
        } catch (t: Throwable) {
        }

        try {
            AMapLocationClient.updatePrivacyAgree(context, isAgree)
        } catch (t: Throwable) {
        }

        // If construction throws, the callback gets a failure straight from the constructor and
        // client stays null, which skips the whole configuration block.
        try {
            client = AMapLocationClient(context.applicationContext)
        } catch (e: Exception) {
            callback.onFailure("高德定位SDK：${e.message}")
        }

        client?.let {
            val option = AMapLocationClientOption()
            // There are three setups. A low-accuracy single fix uses Battery_Saving and leaves the
            // interval unset. A high-accuracy single fix prefers GPS for up to 5000 ms with a 2000
            // ms interval. Any continuous request uses Hight_Accuracy every 1000 ms.
            if (!highAccuracy && singleUpdate) { // 仅低精度单次定位需求时，使用低功耗模式
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
            } else {
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度定位模式
                if (singleUpdate) {
                    option.isGpsFirst = true
                    option.gpsFirstTimeout = 5000
                }
                option.interval = if (singleUpdate) 2000 else 1000
            }
            option.isOnceLocation = singleUpdate
            option.isMockEnable = false
            option.isNeedAddress = false
            option.isLocationCacheEnable = true
            option.isSensorEnable = true
            option.httpTimeOut = 5000
            it.setLocationOption(option)
            // Stopping happens before the result is checked, so a single-update client ends after
            // its first callback, whether that callback is a success or a failure.
            it.setLocationListener { location ->
                if (singleUpdate) {
                    stopLocation()
                }
                // A null location counts as a failure, and the message then shows null for both
                // the code and the info.
                if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    FLog.d(
                        TAG,
                        "locationResult: provider:${location.provider}, coordType:${location.coordType}, " +
                            "latitude:${location.latitude}, longitude:${location.longitude}, accuracy:${location.accuracy}, " +
                            "altitude:${location.altitude}, speed:${location.speed}" +
                            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ", verticalAccuracyMeters:${location.verticalAccuracyMeters}"
                            } else ""))

                    val latitude: Double
                    val longitude: Double
                    val accuracy: Double
                    val altitude: Double
                    val speed: Float
                    val verticalAccuracyMeters: Double
                    val coordType: String
                    // Values the fix does not carry default to 0, and vertical accuracy also needs
                    // API level 26 or higher.
                    accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else 0.0
                    altitude = if (location.hasAltitude()) location.altitude else 0.0
                    speed = if (location.hasSpeed()) location.speed else 0f
                    verticalAccuracyMeters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        location.hasVerticalAccuracy()
                    ) {
                        location.verticalAccuracyMeters.toDouble()
                    } else 0.0
                    var latLng = Coordinate(location.latitude, location.longitude)
                    // Conversion runs only when a target type was requested. The SDK's coordinate
                    // type string is upper-cased to look up the CoordType constant, and valueOf
                    // throws if no constant has that name.
                    this.coordType?.let { targetType ->
                        latLng = convertCoordinate(
                            latLng,
                            CoordType.valueOf(location.coordType.uppercase(Locale.getDefault())),
                            targetType
                        )
                    }
                    latitude = latLng.latitude
                    longitude = latLng.longitude
                    // The reported type is the requested type's name when one was given, otherwise
                    // the SDK's own type; both are lower-cased, so GCJ02 becomes gcj02.
                    coordType = (this.coordType?.name ?: location.coordType).lowercase(Locale.getDefault())
                    // Accuracy fills both its own slot and the final argument.
                    callback.onLocationResult(
                        Location(
                            coordType,
                            latitude,
                            longitude,
                            accuracy,
                            altitude,
                            speed.toDouble(),
                            verticalAccuracyMeters,
                            accuracy
                        )
                    )
                } else {
                    val msg = "located failure! amap errorCode:${location?.errorCode} errorInfo:${location?.errorInfo}"
                    FLog.d(TAG, msg)
                    // Continuous requests only log failures and keep running; only single requests
                    // report a failure to the callback.
                    if (singleUpdate) {
                        callback.onFailure(msg)
                    }
                }
            }
        }
    }

    /**
     * Once the SDK client is released and cleared, later start and stop calls skip it.
     */
    override fun destroy() {
        super.destroy()
        client?.onDestroy()
        client = null
    }

    /**
     * The inherited onStartLocation runs only when a client exists, right before the SDK starts.
     */
    override fun startLocation() {
        client?.let {
            onStartLocation()
            it.startLocation()
        }
    }

    override fun stopLocation() {
        super.stopLocation()
        client?.stopLocation()
    }

}
