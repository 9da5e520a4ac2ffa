/*
 * Exposes location updates to applets and reports results as JSON bridge events. apis() picks an
 * SDK and offers the three location events only when one is found. invoke() creates the controller
 * on first use, then requestLocationScope runs the applet scope check and runtime permissions
 * before foreground or background updates start. Each fix goes out as onLocationChange and each
 * failure as onLocationChangeError. A broadcast receiver lets module instances ask each other
 * whether background location is already running, and lifecycle callbacks pause, resume and
 * finally stop the controller.
 */
package com.syvonix.lib.applet.api.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.FragmentActivity

import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.ext.registerReceiverCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.lib.applet.modules.ext.MainHandler

import java.util.Locale

import org.json.JSONObject

class LocationModule(
    private val host: Host
) : AppletApi(host.activity) {

    companion object {
        private const val TAG = "LocationModule"

        /**
         * Both actions are sent and received under broadcastPermission, so only holders of that
         * permission take part in the background check.
         */
        private const val CHECK_LOCATION_BACKGROUND = "LocationModule.CHECK_LOCATION_BACKGROUND"
        private const val IS_LOCATION_BACKGROUND = "LocationModule.IS_LOCATION_BACKGROUND"
    }

    private val activity: FragmentActivity = host.activity

    /**
     * Set only by apis(); the start methods unwrap it with !!, so apis() must have chosen an SDK
     * before any update starts.
     */
    private var sdkType: String? = null

    private var locationManager: LocationController? = null

    private var scopeManager: AppletScopeManager? = null

    /**
     * Gives each background check its own tag, so a late reply to an earlier check cannot count
     * for a newer one.
     */
    private var backgroundCheckCount = 0

    /**
     * Holds the tags of replies addressed to this instance; checkBackgroundCount reads each tag
     * and removes it after its wait.
     */
    private val isLocationBackgroundTimesList: MutableList<Int> by lazy { mutableListOf<Int>() }

    /**
     * Identifies this instance in broadcasts, so it can skip its own requests and pick out replies
     * meant for it.
     */
    private val sender: String by lazy { this.hashCode().toString() }

    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // This local shadows the field: it is the id of whoever sent the broadcast, which the
            // reply echoes back.
            val sender = intent.getStringExtra("sender")
            when (intent.action) {
                CHECK_LOCATION_BACKGROUND -> {
                    // Replies only to other instances' requests, and only while this instance's
                    // controller reports active location.
                    if (sender != this@LocationModule.sender && locationManager?.isLocationActive() == true) {
                        val times = intent.getIntExtra("times", 0)
                        Intent(IS_LOCATION_BACKGROUND).apply {
                            putExtra("sender", sender)
                            putExtra("times", times)
                            context.sendBroadcast(this, broadcastPermission(activity))
                        }
                    }
                }
                IS_LOCATION_BACKGROUND -> {
                    // Keeps only replies whose echoed sender is this instance, which answers the
                    // check this instance sent out.
                    if (sender == this@LocationModule.sender) {
                        val times = intent.getIntExtra("times", 0)
                        isLocationBackgroundTimesList.add(times)
                    }
                }
            }
        }
    }

    init {
        host.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {
            override fun onStart() {
                // The controller is created on the first invoke, so before that the lifecycle
                // events do nothing.
                if (locationManager != null) {
                    requireLocationManager().resumeLocation(activity)
                }
            }

            override fun onStop() {
                if (locationManager != null) {
                    requireLocationManager().pauseLocation(activity)
                }
            }
        })
    }

    override fun apis(): Array<String> {
        // The map SDK wins when both SDKs are available.
        if (hasLocationClient(activity)) {
            sdkType = "mapSdk"
        } else if (isLocationClientAvailable()) {
            sdkType = "extSdk"
        }
        return if (sdkType != null) {
            arrayOf("startLocationUpdate", "startLocationUpdateBackground", "stopLocationUpdate")
        } else {
            emptyArray()
        }
    }

    override fun invoke(
        appId: String,
        event: String,
        param: JSONObject,
        callback: ICallback
    ) {
        FLog.d(TAG, "invoke(event=$event, params=$param)")
        if (locationManager == null) {
            locationManager = LocationController()
        }
        when (event) {
            "startLocationUpdateBackground" -> {
                // Background order: scope and permissions first, then the concurrency check, and
                // only if both pass the success callback and the start.
                requestLocationScope(event, appId, true, callback) {
                    checkBackgroundCount { allowed ->
                        if (allowed) {
                            // Success is reported before the updates begin, so later start
                            // failures arrive only as onLocationChangeError events.
                            callback.onSuccess(null)
                            startBackgroundUpdates(param.parseCoordType())
                            // Stops updates once the background scope is no longer allowed;
                            // changes to any other scope are ignored.
                            scopeManager?.registerScopeChange(object : AppletScopeManager.AppletScopeListener {
                                override fun onScopeChanged(scopeBean: AppletScopeBean) {
                                    if (scopeBean.scope != "scope.userLocationBackground") return
                                    if (scopeBean.status != AppletScopeBean.Status.ALLOW) {
                                        stopLocationUpdates(null)
                                    }
                                }
                            })
                        } else {
                            callback.fail("reach max concurrent background count")
                        }
                    }
                }
            }
            "startLocationUpdate" -> {
                requestLocationScope(event, appId, false, callback) {
                    callback.onSuccess(null)
                    startLocationUpdates(param.parseCoordType())
                    scopeManager?.registerScopeChange(object : AppletScopeManager.AppletScopeListener {
                        override fun onScopeChanged(scopeBean: AppletScopeBean) {
                            if (scopeBean.scope != "scope.userLocation") return
                            if (scopeBean.status != AppletScopeBean.Status.ALLOW) {
                                stopLocationUpdates(null)
                            }
                        }
                    })
                }
            }
            "stopLocationUpdate" -> stopLocationUpdates(callback)
        }
    }

    override fun onCreate() {
        IntentFilter().also {
            it.addAction(CHECK_LOCATION_BACKGROUND)
            it.addAction(IS_LOCATION_BACKGROUND)
            // Registered in onCreate and removed in onDestroy, so other instances' checks are
            // answered only between those calls.
            activity.registerReceiverCompat(locationReceiver, it, broadcastPermission(activity), null)
        }
    }

    override fun onDestroy() {
        activity.unregisterReceiver(locationReceiver)
        scopeManager?.unregisterScopeChange()
        // Stops location without a callback, because no applet request waits on teardown.
        locationManager?.stopLocation(activity)
    }

    private fun requireLocationManager(): LocationController {
        // Guards the lifecycle and start paths against use before invoke has created the
        // controller.
        return locationManager ?: throw UninitializedPropertyAccessException("locationManager")
    }

    private fun requestLocationScope(
        event: String,
        appId: String?,
        background: Boolean,
        callback: ICallback,
        action: () -> Unit
    ) {
        if (scopeManager == null) {
            // Created once and reused; it is keyed by host.appId, not by the appId passed to
            // invoke.
            scopeManager = AppletScopeManager(
                context,
                host.appId
            )
        }

        // Each request holds exactly one scope, so requestScopeList.first() below is always the
        // scope being decided.
        val scopeRequest = ScopeRequest().apply {
            if (background) {
                addScope("scope.userLocationBackground")
            } else {
                addScope("scope.userLocation")
            }
        }

        // A granted scope still needs the runtime permissions; every outcome is reported back
        // through authResultCallback so the scope manager sees the final result.
        scopeManager?.requestScope(host, scopeRequest) {
            if (it) {
                activity.askForPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                    .onGranted {
                        scopeManager?.authResultCallback(scopeRequest.requestScopeList.first().scope, true)
                        action()
                    }
                    .onDenied {
                        FLog.d(TAG, "定位失败，未授予定位权限!")
                        scopeManager?.authResultCallback(scopeRequest.requestScopeList.first().scope, false)
                        // Only the grant path runs action, so updates never start without both the
                        // scope and the permissions.
                        callback.unauthorized(event, it)
                    }
                    .onDisallowByApplet {
                        FLog.d(TAG, "定位失败，SDK设置了禁止主动发起运行时权限申请!")
                        scopeManager?.authResultCallback(scopeRequest.requestScopeList.first().scope, false)
                        callback.disableAuthorized(event)
                    }
                    .go()
            } else {
                // A scope refusal skips the system permission dialog entirely.
                scopeManager?.authResultCallback(scopeRequest.requestScopeList.first().scope, false)
                callback.fail("unauthorized, The user has not granted ${if (background) "background " else ""}location permissions")
            }
        }
    }

    // Asks other instances whether they already locate in the background; an answer within 200ms means not allowed.
    private fun checkBackgroundCount(onResult: (allowed: Boolean) -> Unit) {
        // Pre-increment makes the first tag 1; for example the third check broadcasts times = 3
        // and waits for a reply carrying 3.
        val times = ++backgroundCheckCount
        Intent(CHECK_LOCATION_BACKGROUND).apply {
            putExtra("sender", sender)
            putExtra("times", times)
            activity.sendBroadcast(this, broadcastPermission(activity))
            // The decision runs on the main handler after 200 ms, the window in which the receiver
            // can store replies.
            MainHandler.handler.postDelayed({
                val contains = isLocationBackgroundTimesList.contains(times)
                isLocationBackgroundTimesList.remove(times)
                // Allowed only when no instance answered with this tag, i.e. none reported active
                // location.
                onResult(!contains)
            }, 200L)
        }
    }

    private fun startLocationUpdates(coordType: CoordType) {
        // Each fix and failure is forwarded straight to the bridge through the two send helpers.
        requireLocationManager().startLocation(sdkType!!, activity, coordType, object : LocationCallback {
            override fun onStartLocation() {
            }

            override fun onLocationResult(location: Location) {
                sendLocationChange(location)
            }

            override fun onFailure(msg: String?) {
                FLog.d(TAG, "startLocationUpdate failure: $msg")
                sendLocationError(msg)
            }
        })
    }

    private fun startBackgroundUpdates(coordType: CoordType) {
        // Background updates go through startForegroundLocation, while plain updates use
        // startLocation.
        requireLocationManager().startForegroundLocation(sdkType!!, activity, coordType, object : LocationCallback {
            override fun onStartLocation() {
            }

            override fun onLocationResult(location: Location) {
                sendLocationChange(location)
            }

            override fun onFailure(msg: String?) {
                FLog.d(TAG, "startLocationUpdateBackground failure: $msg")
                sendLocationError(msg)
            }
        })
    }

    private fun stopLocationUpdates(callback: ICallback?) {
        // The scope listener goes first, so a revoked scope cannot trigger a second stop; callback
        // is null when a scope change caused the stop.
        scopeManager?.unregisterScopeChange()
        locationManager?.stopLocationWithCallback(activity, callback)
    }

    private fun sendLocationChange(location: Location) {
        val json = JSONObject()
        json.put("type", location.coordType)
        json.put("latitude", location.latitude)
        json.put("longitude", location.longitude)
        json.put("speed", location.speed)
        json.put("accuracy", location.accuracy)
        json.put("altitude", location.altitude)
        json.put("verticalAccuracy", location.verticalAccuracy)
        // horizontalAccuracy repeats the same accuracy value sent under accuracy.
        json.put("horizontalAccuracy", location.accuracy)

        // The applet receives this as the onLocationChange event; the last argument is passed as 0
        // for every location message.
        host.sendToServiceJSBridge("onLocationChange", json.toString(), 0)
    }

    private fun sendLocationError(message: String?) {
        val json = JSONObject()
        json.put("errMsg", message)

        host.sendToServiceJSBridge("onLocationChangeError", json.toString(), 0)
    }

    /**
     * Only an exact lowercase "wgs84" is kept; anything else, including "WGS84" or a missing type,
     * becomes "gcj02", so valueOf gets "GCJ02" or "WGS84".
     */
    private fun JSONObject.parseCoordType(): CoordType {
        return optString("type", "gcj02")
            .let { if (it == "wgs84") it else "gcj02" }
            .uppercase(Locale.getDefault())
            .let { CoordType.valueOf(it) }
    }

}
