/*
 * Keeps at most one location client for an activity and wraps the caller's callback so the host is
 * told when location is in use. Every start method first calls destroyClient, so any earlier
 * client is destroyed and its usage cancelled before a new one is built. Once started, the held
 * client can be paused or resumed without being replaced, and the stop methods release it. Host
 * notifications happen only when the activity is a FinAppHomeActivity, while foreground service
 * start and stop calls take any activity.
 */
package com.syvonix.lib.applet.api.location

import android.app.Activity
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.FinAppLocationForegroundService
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location

class LocationController {

    /**
     * Null when there is no location session, which stopLocationWithCallback reports as a failure.
     */
    private var locationClient: ILocationClient? = null

    /**
     * Only startForegroundLocation sets this to true, and destroyClient clears it, so after a
     * plain startLocation it stays false.
     */
    private var locationActive = false

    // Identifies this controller when reporting location usage to the host
    private val usageToken = hashCode()

    /**
     * Called by every start and stop method, even with no client, in which case it only clears the
     * flag. The foreground service is stopped only when the client reports allowBackground.
     */
    private fun destroyClient(activity: Activity) {
        locationActive = false
        locationClient?.let { client ->
            client.destroy()

            (activity as? FinAppHomeActivity)?.appHost?.cancelUsing(usageToken)
            if (client.allowBackground) {
                FinAppLocationForegroundService.stop(activity)
            }
        }
        locationClient = null
    }

    fun startForegroundLocation(locationClientFrom: String,
                                activity: Activity,
                                coordType: CoordType,
                                callback: LocationCallback) {
        destroyClient(activity)
        locationActive = true
        // Once the client reports it has started, the host is notified and the foreground service
        // is started. Failures and results pass straight through to the caller.
        val locationCallback = object : LocationCallback {
            override fun onStartLocation() {
                (activity as? FinAppHomeActivity)?.appHost?.notifyUsingLocation(usageToken)
                callback.onStartLocation()
                FinAppLocationForegroundService.start(activity)
            }

            override fun onFailure(message: String?) {
                callback.onFailure(message)
            }

            override fun onLocationResult(location: Location) {
                callback.onLocationResult(location)
            }

        }
        // "mapSdk" selects createLocationClient, and any other value selects newLocationClient.
        locationClient = if (locationClientFrom == "mapSdk") {
            // Differs from startLocation only in the second boolean argument, which is true here.
            createLocationClient(activity, false, true, true, coordType, locationCallback)
        } else {
            newLocationClient(activity, false, true, true, coordType, locationCallback)
        }
        locationClient?.startLocation()
    }

    /**
     * Keeps the client so resumeLocation can restart it. Only the host usage is cancelled, and the
     * foreground service is left running.
     */
    fun pauseLocation(activity: Activity) {
        locationClient?.let {
            it.pause()
            (activity as? FinAppHomeActivity)?.appHost?.cancelUsing(usageToken)
        }
    }

    fun isLocationActive(): Boolean {
        return locationActive
    }

    /**
     * Works like startForegroundLocation, except the wrapped callback starts no foreground service
     * and locationActive stays false.
     */
    fun startLocation(locationClientFrom: String, activity: Activity, coordType: CoordType, callback: LocationCallback) {
        destroyClient(activity)
        val locationCallback = object : LocationCallback {
            override fun onStartLocation() {
                (activity as? FinAppHomeActivity)?.appHost?.notifyUsingLocation(usageToken)
                callback.onStartLocation()
            }

            override fun onFailure(message: String?) {
                callback.onFailure(message)
            }

            override fun onLocationResult(location: Location) {
                callback.onLocationResult(location)
            }

        }
        locationClient = if (locationClientFrom == "mapSdk") {
            createLocationClient(activity, false, false, true, coordType, locationCallback)
        } else {
            newLocationClient(activity, false, false, true, coordType, locationCallback)
        }
        locationClient?.startLocation()
    }

    fun resumeLocation(activity: Activity) {
        locationClient?.let {
            // The host is notified when resume() returns true. Separately, a started client with
            // allowBackground notifies again and starts the service, so one call can notify twice.
            if (it.resume()) {
                (activity as? FinAppHomeActivity)?.appHost?.notifyUsingLocation(usageToken)
            }

            if (it.allowBackground && it.isStarted) {
                (activity as? FinAppHomeActivity)?.appHost?.notifyUsingLocation(usageToken)
                FinAppLocationForegroundService.start(activity)
            }
        }
    }

    fun stopLocationWithCallback(activity: Activity, callback: ICallback?) {
        // With no client, the caller gets a failure and nothing is torn down. Otherwise the client
        // is destroyed and success is reported with a null result.
        if (locationClient == null) {
            callback?.fail("location update not enabled")
            return
        }

        destroyClient(activity)
        callback?.onSuccess(null)
    }

    fun stopLocation(activity: Activity) {
        destroyClient(activity)
    }
}
