/*
 * Wraps the fused location provider in the shared AbstractLocationClient contract and reports
 * fixes through the shared callback. The constructor builds one request and one update callback,
 * which both start paths reuse. For a single low-accuracy request, startLocation asks for the
 * cached last fix first and starts live updates only if none exists; other modes go straight to
 * live updates. A single request waits 5 seconds for a live fix, then timeoutTask stops updates
 * and falls back to the last known fix. Every fix goes through reportLocation, which zero-fills
 * missing fields, converts from WGS84 when a coordinate type was requested and calls the callback.
 */
package com.syvonix.mop.plugins.maps.location.clients

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.location.AbstractLocationClient
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.Coordinate
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.Locale

class GoogleLocationClient(
    context: Context,
    singleUpdate: Boolean,
    allowBackground: Boolean,
    highAccuracy: Boolean,
    coordType: CoordType?,
    callback: com.syvonix.lib.applet.sdk.location.LocationCallback
) : AbstractLocationClient(singleUpdate, allowBackground, highAccuracy, coordType, callback) {

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * client; it is used only to post and cancel timeoutTask.
     */
    private val handler = Handler()
    /**
     * Nullable so destroy can drop it; every use goes through a safe call, so start, stop and
     * last-location queries after destroy do nothing.
     */
    private var client: FusedLocationProviderClient? = null
    private val locationRequest: LocationRequest
    // For single updates: give up on live updates and fall back to the last known location
    private val timeoutTask = object : Runnable {
        override fun run() {
            stopLocation()
            requestLastLocation()
        }
    }
    /**
     * Registered with the main looper by both start paths and removed by stopLocation, so the same
     * instance must be used for both.
     */
    private val locationCallback: com.google.android.gms.location.LocationCallback

    init {
        client = LocationServices.getFusedLocationProviderClient(context.applicationContext)

        locationRequest = LocationRequest.create().also {
            // A continuous request always gets high accuracy at 1000 ms, whatever highAccuracy
            // says; a single request gets high accuracy at 2000 ms only when highAccuracy is true,
            // and otherwise balanced power at 1000 ms.
            if (highAccuracy || !singleUpdate) {
                it.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                it.interval = if (singleUpdate) 2000 else 1000
            } else {
                it.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                it.interval = 1000
            }
            it.fastestInterval = 1000
        }

        locationCallback = object : com.google.android.gms.location.LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                // In single mode it stops before reporting, which removes the updates and cancels
                // the pending timeout so it cannot run after this fix.
                if (singleUpdate) {
                    stopLocation()
                }
                if (result != null) {
                    reportLocation(result.lastLocation)
                } else {
                    // A null result falls back to the cached last location instead of reporting
                    // nothing.
                    requestLastLocation()
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        client = null
    }

    /**
     * The method does no permission check of its own; the lint warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    override fun startLocation() {
        onStartLocation()
        // A single low-accuracy request first tries the cached fix, which can answer without
        // starting the location hardware.
        if (singleUpdate && !highAccuracy) {
            client?.lastLocation?.addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    if (location != null) {
                        stopLocation()
                        reportLocation(location)
                    } else {
                        // No cached fix, so live updates start with a 5000 ms deadline; if no
                        // update arrives by then, timeoutTask stops them and asks for the last
                        // location again.
                        client?.requestLocationUpdates(
                            locationRequest,
                            locationCallback,
                            Looper.getMainLooper()
                        )
                        handler.postDelayed(timeoutTask, 5000)
                    }
                }
            })?.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(exception: Exception) {
                    val msg = "located failure! exception:${exception.message}"
                    FLog.d(TAG, msg)
                    stopLocation()
                    callback.onFailure(msg)
                }
            })
        } else {
            client?.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            // Only single requests get a deadline; continuous updates run until stopLocation.
            if (singleUpdate) {
                handler.postDelayed(timeoutTask, 5000)
            }
        }
    }

    override fun stopLocation() {
        super.stopLocation()
        client?.removeLocationUpdates(locationCallback)
        // Cancelling the timeout matters: otherwise a stopped client would still query the last
        // location and might report it after stop.
        handler.removeCallbacks(timeoutTask)
    }

    @SuppressLint("MissingPermission")
    private fun requestLastLocation() {
        // Both listeners go on the same task, so exactly one of them runs per call; after destroy
        // the task is null and nothing is reported.
        val task = client?.lastLocation
        task?.addOnSuccessListener(object : OnSuccessListener<Location> {
            override fun onSuccess(location: Location?) {
                if (location != null) {
                    reportLocation(location)
                } else {
                    FLog.d(TAG, "located failure! location is null")
                    // In continuous mode a missing or failed last fix is only logged and the
                    // callback hears nothing.
                    if (singleUpdate) {
                        callback.onFailure("located failure! location is null")
                    }
                }
            }
        })
        task?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                val msg = "located failure! exception:${exception.message}"
                FLog.d(TAG, msg)
                if (singleUpdate) {
                    callback.onFailure(msg)
                }
            }
        })
    }

    private fun reportLocation(location: Location) {
        FLog.d(
            TAG,
            "locationResult: provider:${location.provider}, latitude:${location.latitude}, longitude:${location.longitude}, accuracy:${location.accuracy}, altitude:${location.altitude}, speed:${location.speed}${
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ", verticalAccuracyMeters:${location.verticalAccuracyMeters}" else ""
            }"
        )
        // Fields the fix lacks are reported as zero, e.g. a fix with no altitude gives altitude
        // 0.0.
        val accuracy = if (location.hasAccuracy()) location.accuracy else 0f
        val altitude = if (location.hasAltitude()) location.altitude else 0.0
        val speed = if (location.hasSpeed()) location.speed else 0f
        // Below API 26 the vertical accuracy is always 0.0.
        val verticalAccuracy =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) location.verticalAccuracyMeters.toDouble() else 0.0
        var coord = Coordinate(location.latitude, location.longitude)
        // Fused fixes are taken as WGS84 and converted only when a coordinate type was requested;
        // with none, the raw coordinates pass through.
        coordType?.let {
            coord = convertCoordinate(coord, CoordType.WGS84, it)
        }
        // The type label is the requested type's name in lower case, or "wgs84" when none was
        // given; the horizontal accuracy fills both the fourth and the last argument.
        callback.onLocationResult(
            com.syvonix.lib.applet.sdk.location.model.Location(
                coordType?.name?.lowercase(Locale.getDefault()) ?: "wgs84",
                coord.latitude,
                coord.longitude,
                accuracy.toDouble(),
                altitude,
                speed.toDouble(),
                verticalAccuracy,
                accuracy.toDouble()
            )
        )
    }

    companion object {
        private const val TAG = "GoogleLocationClient"
    }

}
