/*
 * Exposes four location features to applets (getLocation, chooseLocation, openLocation and
 * choosePoi), and every call must first pass the applet's scope.userLocation check. Building the
 * plugin resolves three map SDK names lazily, and if any of them is "baidu" it sets up the Baidu
 * SDK. apis() advertises only the features whose SDK or location client is available. getLocation
 * also asks for runtime permissions and answers through a shared HostLocationManager.
 * chooseLocation and choosePoi launch activities for a result, keep the caller's callback in a
 * field until onActivityResult consumes it, and onDestroy stops any running location requests.
 */
package com.syvonix.mop.plugins.maps.apis.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.mop.plugins.maps.location.LocationUtils
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.manager.HostLocationManager
import com.syvonix.mop.plugins.maps.location.model.LocationInfo
import com.syvonix.mop.plugins.maps.location.poi.ChoosePoiActivity
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import java.util.Locale
import org.json.JSONObject

class LocationPlugin(private val host: Host) : AppletApi(host.activity) {

    /**
     * Created on the first getLocation and reused by later calls; onDestroy stops it and sets it
     * back to null.
     */
    private var locationClient: HostLocationManager? = null

    /**
     * Holds the pending chooseLocation caller between startChooseLocation and onActivityResult; a
     * second call before the result arrives overwrites it, so only the latest caller is answered.
     */
    private var chooseLocationCallback: ICallback? = null
    /**
     * A null name means chooseLocation is not advertised, and the !! in startChooseLocation relies
     * on invoke being reached only for advertised events.
     */
    private val chooseLocationSdk by lazy { LocationUtils.getMapSdkName(context) }

    private val openLocationSdk by lazy { LocationUtils.getMapOnlyName(context) }

    private var choosePoiCallback: ICallback? = null
    private val choosePoiSdk by lazy { LocationUtils.getLocationSdkName(context) }

    init {

        // Reading all three lazy names here resolves them during construction; a single "baidu"
        // match is enough to start Baidu setup.
        val useBaiduSDK = chooseLocationSdk == "baidu" ||
                openLocationSdk == "baidu" ||
                choosePoiSdk == "baidu"

        if (useBaiduSDK) {
            val isMapPrivacyAgreed = InitializerUtils.getBaiduMapAgreePrivacy(context)
            val isLocationPrivacyAgreed = InitializerUtils.getBaiduLocationAgreePrivacy(context)
            // Each step has its own try, so a Throwable in one step is swallowed and the next step
            // still runs; both privacy flags are set before initialize.
            try {
                SDKInitializer.setAgreePrivacy(context.applicationContext, isMapPrivacyAgreed)
            } catch (t: Throwable) {
            }
            try {
                LocationClient.setAgreePrivacy(isLocationPrivacyAgreed)
            } catch (t: Throwable) {
            }
            try {
                SDKInitializer.initialize(context.applicationContext)
                val coordTypeName = InitializerUtils.getCoordType(context)
                // CoordType.valueOf throws if the stored name matches no constant, and the catch
                // below then leaves the SDK's coordinate type unchanged.
                SDKInitializer.setCoordType(CoordType.valueOf(coordTypeName))
            } catch (t: Throwable) {
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun apis(): Array<String> {
        // For example, when only the choosePoi SDK resolves and no location client is usable, the
        // result is ["choosePoi"].
        val apis = ArrayList<String>()
        //getLocation
        if (LocationUtils.hasLocationClientCanUse(context)) {
            apis.add("getLocation")
        }

        //chooseLocation
        if (chooseLocationSdk != null) {
            apis.add("chooseLocation")
        }

        //openLocation
        if (openLocationSdk != null) {
            apis.add("openLocation")
        }

        //choosePoi
        if (choosePoiSdk != null) {
            apis.add("choosePoi")
        }

        return (if (apis.isNotEmpty()) apis.toTypedArray() else emptyArray())
    }

    override fun invoke(
        appId: String,
        event: String,
        param: JSONObject,
        callback: ICallback
    ) {
        FLog.d(TAG, "invoke(event=$event, params=$param)")
        // A fresh scope manager and request are built on each invoke, so scope state comes from
        // the manager, not from this plugin.
        val scopeManager = AppletScopeManager(context, appId)
        val scopeRequest = ScopeRequest()
        scopeRequest.addScope("scope.userLocation")
        // Wraps every branch below; if the scope is refused the callback gets authDeny and the
        // block never runs.
        fun checkScope(block: () -> Unit) {
            scopeManager.requestScope(host, scopeRequest) { result ->
                if (result) {
                    block()
                } else {
                    callback.authDeny(event)
                }
            }
        }
        // Events other than these four get no callback from this method.
        when (event) {
            "getLocation" -> checkScope {
                // After the scope check, fine and coarse location permissions are requested; each
                // of the three outcomes maps to a different callback result.
                askForPermissions(
                    host.activity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ).onGranted {
                    getLocation(event, param, callback)
                }.onDenied {
                    FLog.d(TAG, "定位失败，未授予定位权限!")
                    callback.unauthorized(event, it)
                }.onDisallowByApplet {
                    FLog.d(TAG, "定位失败，SDK设置了禁止主动发起运行时权限申请!")
                    callback.disableAuthorized(event)
                }.go()
            }
            "chooseLocation" -> checkScope {
                startChooseLocation(appId, param, callback)
            }
            "openLocation" -> checkScope {
                openLocation(appId, param, callback)
            }
            "choosePoi" -> checkScope {
                startChoosePoi(appId, callback)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        when (requestCode) {
            RQ_CHOOSE_POI -> {
                if (resultCode == Activity.RESULT_OK) {
                    val poi2 = ChoosePoiActivity.parsePoiResult(data)
                    // When parsePoiResult returns null the caller gets a bare failure.
                    if (poi2 == null) {
                        choosePoiCallback?.onFail()
                        return
                    }
                    val nativePoi = JSONObject()
                    nativePoi.put("type", poi2.type)
                    // Type 1 adds only city, type 2 adds city, name, address and coordinates, and
                    // any other type sends just the type field.
                    if (poi2.type == 1 || poi2.type == 2) {
                        nativePoi.put("city", poi2.city)
                    }
                    if (poi2.type == 2) {
                        nativePoi.put("name", poi2.name)
                        nativePoi.put("address", poi2.address)
                        nativePoi.put("latitude", poi2.latitude)
                        nativePoi.put("longitude", poi2.longitude)
                    }
                    choosePoiCallback?.onSuccess(nativePoi)
                } else {
                    choosePoiCallback?.onFail(apiFail("choosePoi", "cancel"))
                }
                // Cleared so a later result cannot reach a caller that has already been answered.
                choosePoiCallback = null
            }
            RQ_CHOOSE_LOCATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen place comes back as a LocationInfo parcelable under
                    // "location_info"; a missing extra is reported as a bare failure.
                    val locationInfo = data?.getParcelableExtra<LocationInfo>("location_info")
                    if (locationInfo == null) {
                        chooseLocationCallback?.onFail()
                        return
                    }

                    val returnLocation = JSONObject()
                        .put("name", locationInfo.name)
                        .put("address", locationInfo.address)
                        .put("latitude", locationInfo.latitude)
                        .put("longitude", locationInfo.longitude)
                    chooseLocationCallback?.onSuccess(returnLocation)
                    chooseLocationCallback = null
                } else {
                    chooseLocationCallback?.onFail(apiFail("chooseLocation", "cancel"))
                    chooseLocationCallback = null
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        locationClient?.stopAllLocations()
        locationClient = null
    }

    private fun getLocation(event: String, param: JSONObject, callback: ICallback) {
        // Matching is exact and case-sensitive, so "GCJ02" or a missing type both become wgs84.
        val type = param.optString("type", "wgs84")
        // 仅支持 gcj02，其余一律按 wgs84 处理
        val coordTypeName = if (type == "gcj02") type else "wgs84"
        // The name is upper-cased before the SDK enum lookup, so "gcj02" is looked up as GCJ02.
        val coordType = com.syvonix.lib.applet.sdk.location.CoordType.valueOf(coordTypeName.uppercase(Locale.getDefault()))
        // Defaults to false when the key is absent.
        val isHighAccuracy = param.optBoolean("isHighAccuracy")

        if (locationClient == null) {
            locationClient = HostLocationManager(host)
        }
        // Each call starts its own request on the shared manager with its own callback object, so
        // concurrent calls are answered separately.
        locationClient!!.startLocation(isHighAccuracy, coordType, object : LocationCallback {
            override fun onFailure(message: String?) {
                FLog.d(TAG, "getLocation failure: $message")
                // A null or empty message gives a generic failure; otherwise the message is
                // wrapped with the event name.
                if (message == null || message.isEmpty()) {
                    callback.onFail()
                } else {
                    callback.onFail(apiFail(event, message))
                }
            }

            override fun onStartLocation() {
            }

            override fun onLocationResult(location: Location) {
                val ret = JSONObject()
                ret.put("type", location.coordType)
                ret.put("latitude", location.latitude)
                ret.put("longitude", location.longitude)
                ret.put("speed", location.speed)
                ret.put("accuracy", location.accuracy)
                ret.put("altitude", location.altitude)
                ret.put("verticalAccuracy", location.verticalAccuracy)
                ret.put("horizontalAccuracy", location.horizontalAccuracy)
                callback.onSuccess(ret)
            }
        })
    }

    private fun openLocation(appId: String, param: JSONObject, callback: ICallback) {
        // Missing or non-numeric coordinates become 0.0, and the zoom scale defaults to 16.0.
        val latitude = param.optDouble("latitude", 0.0)
        val longitude = param.optDouble("longitude", 0.0)
        val scale = param.optDouble("scale", 16.0)
        val name = param.optString("name")
        val address = param.optString("address")

        // Launched with plain startActivity, so success is reported as soon as the screen opens,
        // not when the user closes it.
        val intent = LocationActivity.createLocationIntent(context, appId, openLocationSdk!!, latitude, longitude, scale, name, address)
        context.startActivity(intent)
        callback.onSuccess(null)
    }

    private fun startChooseLocation(appId: String, param: JSONObject, callback: ICallback) {
        chooseLocationCallback = callback
        // has() keeps a missing key apart from a present one: an absent latitude passes null,
        // while "latitude":"x" passes the 0.0 fallback.
        val latitude = if (param.has("latitude")) param.optDouble("latitude", 0.0) else null
        val longitude = if (param.has("longitude")) param.optDouble("longitude", 0.0) else null

        val intent = LocationActivity.createSelectIntent(context, appId, chooseLocationSdk!!, latitude, longitude)
        // Started through the callback so the result comes back to onActivityResult under
        // RQ_CHOOSE_LOCATION.
        callback.startActivityForResult(intent, RQ_CHOOSE_LOCATION)
    }

    private fun startChoosePoi(appId: String, callback: ICallback) {
        choosePoiCallback = callback
        // The POI SDK name and appId go into the intent, and the result comes back under
        // RQ_CHOOSE_POI.
        callback.startActivityForResult(ChoosePoiActivity.newIntent(context, choosePoiSdk!!, appId), RQ_CHOOSE_POI)
    }

    companion object {
        /**
         * These two codes are the only cases onActivityResult handles; results with any other code
         * are ignored.
         */
        private const val RQ_CHOOSE_POI = 20310
        private const val RQ_CHOOSE_LOCATION = 60472
        private const val TAG = "LocationPlugin"
    }
}
