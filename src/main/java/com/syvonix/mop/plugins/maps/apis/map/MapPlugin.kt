/*
 * Serves a single API, invokeMapTask, which runs an operation on a map that was already inserted.
 * invoke looks up the fragment by mapId in the shared MapFragmentManager and rejects maps that are
 * missing or not yet loaded. It then wraps the fragment in an SDK-specific MapOperations adapter
 * chosen by fragment type, and dispatches on eventName to a helper that reads fields from data and
 * calls one MapOperations method. The same manager is used by MapEventHandler, which is registered
 * with ExtFinEventHelper in onCreate and unregistered in onDestroy, so insert and remove events
 * act on the same fragments as map tasks. Results and failures go through the ICallback passed in.
 */
package com.syvonix.mop.plugins.maps.apis.map

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.event.helper.ExtFinEventHelper
import com.syvonix.mop.plugins.maps.map.MapFragmentManager
import com.syvonix.mop.plugins.maps.map.MapOperations
import com.syvonix.mop.plugins.maps.map.amap.AMapController
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapApi
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.google.GoogleMapContext
import com.syvonix.mop.plugins.maps.map.google.GoogleMapFragment
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapImpl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class MapPlugin(host: Host) : BaseApi(host.activity) {

    /**
     * Kept for constructing the event handler and for setLocationMarkerIcon, which needs the host.
     */
    private val host = host

    private val gson by lazy { Gson() }

    /**
     * A single lazy instance, so the exact object registered in onCreate is the one unregistered
     * in onDestroy.
     */
    private val mapEventHandler: MapEventHandler by lazy {
        MapEventHandler(host, this)
    }

    /**
     * Internal so that MapEventHandler can create, update and remove fragments in this same store,
     * keyed by map id.
     */
    internal val mapManager: MapFragmentManager by lazy { MapFragmentManager() }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        val mapId = param.optString("mapId")
        val mapFragment = mapManager.findFragment(mapId)
        if (mapFragment == null) {
            callback.onFail(apiFail(event, "mapId does not exist"))
            return
        }

        // Operations are refused until the fragment reports its map as loaded.
        if (!mapFragment.mapLoaded) {
            callback.onFail(apiFail(event, "map not ready"))
            return
        }

        val eventName = param.optString("eventName")
        // A missing data object becomes an empty one, so the helpers fall back to their defaults.
        val data = param.optJSONObject("data") ?: JSONObject()

        // The type checks run in order: Google, then Baidu, then Tencent; any other fragment is
        // cast to AMapFragment. context is cast to FragmentActivity because BaseApi was built with
        // host.activity. Each adapter also receives the outer event name and the callback.
        val map = when {
            MarkerUtils.isGoogleMapFragment(mapFragment) -> GoogleMapContext(
                context as FragmentActivity,
                mapId,
                mapFragment as GoogleMapFragment,
                event,
                callback
            )

            MarkerUtils.isBaiduMapFragment(mapFragment) -> BaiduMapApi(
                context as FragmentActivity,
                mapId,
                mapFragment as BaiduMapFragment,
                event,
                callback
            )

            MarkerUtils.isTencentMapFragment(mapFragment) -> TencentMapImpl(
                context as FragmentActivity,
                mapId,
                mapFragment as TencentMapFragment,
                event,
                callback
            )

            else -> AMapController(
                context as FragmentActivity,
                mapId,
                mapFragment as AMapFragment,
                event,
                callback
            )
        }

        // The operation is chosen by eventName from the parameters, not by the API event name.
        dispatchMapTask(map, eventName, data, callback)
    }

    private fun dispatchMapTask(
        operations: MapOperations,
        methodName: String,
        data: JSONObject,
        callback: ICallback
    ) {
        // An unrecognised methodName invokes no callback at all. toScreenLocation maps to
        // getBottomRight and fromScreenLocation maps to getTopLeft, and the getter tasks ignore
        // data.
        when (methodName) {
            "includePoints" -> includePointsOperations(operations, data, callback)
            "setLocMarkerIcon" -> setLocMarkerIconOperations(host, operations, data, callback)
            "addMarkers" -> addMarkersOperations(event = methodName, operations, data, callback)
            "removeMarkers" -> removeMarkersOperations(event = methodName, operations, data, callback)
            "moveToLocation" -> moveToLocationOperations(operations, data, callback)
            "translateMarker" -> translateMarkerOperations(methodName, operations, data, callback)
            "moveAlong" -> moveAlongOperations(methodName, operations, data, callback)
            "setCenterOffset" -> setCenterOffsetOperations(methodName, operations, data, callback)
            "openMapApp" -> openMapAppOperations(operations, data, callback)
            "getCenterLocation" -> getCenterLocationOperations(operations, data, callback)
            "initMarkerCluster" -> initMarkerClusterOperations(operations, data, callback)
            "getRegion" -> getRegionOperations(operations, callback)
            "getScale" -> getScaleOperations(operations, callback)
            "getRotate" -> getRotateOperations(operations, callback)
            "getSkew" -> getSkewOperations(operations, callback)
            "toScreenLocation" -> toScreenLocationOperations(operations, callback)
            "fromScreenLocation" -> fromScreenLocationOperations(operations, callback)
        }
    }

    private fun openMapAppOperations(
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        // optDouble without a default yields NaN for a missing key, and that NaN is passed on
        // unchanged.
        val longitude: Double = data.optDouble("longitude")
        val latitude: Double = data.optDouble("latitude")
        val destination = data.optString("destination")
        operations.navigateTo(longitude, latitude, destination, callback)
    }

    private fun moveToLocationOperations(
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        // has() separates an absent key (null, left to the adapter) from a present one; a present
        // non-numeric value becomes 0.0.
        val longitude: Double? = if (data.has("longitude")) {
            data.optDouble("longitude", 0.0)
        } else {
            null
        }
        val latitude: Double? = if (data.has("latitude")) {
            data.optDouble("latitude", 0.0)
        } else {
            null
        }

        operations.moveToLocation(longitude, latitude, callback)
    }

    private fun initMarkerClusterOperations(
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        // Defaults: default style on, zoom on click on, and a grid size of 60.
        val enableDefaultStyle = data.optBoolean("enableDefaultStyle", true)
        val zoomOnClick = data.optBoolean("zoomOnClick", true)
        val gridSize = data.optInt("gridSize", 60)
        operations.updateMapSettings(enableDefaultStyle, zoomOnClick, gridSize, callback)
    }

    private fun includePointsOperations(
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        val points = mutableListOf<LatLng>()
        // Null entries are skipped; an entry without latitude or longitude contributes NaN for
        // that coordinate. A missing points array gives an empty list.
        data.optJSONArray("points")?.let { array ->
            for (i in 0 until array.length()) {
                if (!array.isNull(i)) {
                    val jsonObject = array.getJSONObject(i)
                    points.add(LatLng(jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude")))
                }
            }
        }

        // Exactly four ints are read, and missing positions become 0, so [10, 20] gives [10, 20,
        // 0, 0]. An absent padding array gives null.
        val padding = data.optJSONArray("padding")?.let { array ->
            arrayOf(array.optInt(0), array.optInt(1), array.optInt(2), array.optInt(3))
        }
        operations.includePoints(points, padding, callback)
    }

    private fun removeMarkersOperations(
        event: String,
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        val ids = mutableListOf<Long?>()
        // markerIds is required: getJSONArray throws JSONException when it is missing or not an
        // array.
        val array = data.getJSONArray("markerIds")
        for (i in 0 until array.length()) {
            ids.add(
                if (!array.isNull(i)) {
                    try {
                        // Each entry is read as a string and then parsed, so both "42" and 42 give
                        // 42L. One non-numeric entry fails the whole call, and null entries stay
                        // null in the array.
                        array.getString(i).toLong()
                    } catch (e: Exception) {
                        callback.onFail(apiFail(event, "markerId should be Long"))
                        return
                    }
                } else {
                    null
                }
            )
        }
        operations.removeMarkers(ids.toTypedArray(), callback)
    }

    private fun addMarkersOperations(
        event: String,
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        // clear defaults to false when absent.
        val clear = data.optBoolean("clear")
        val array = data.optJSONArray("markers")
        val markers = if (array != null) {
            try {
                // The markers are parsed as a list that may hold null entries; a parse error fails
                // the call, and an absent markers array is reported as "markers is null".
                gson.fromJson<List<Marker?>>(
                    array.toString(),
                    object : TypeToken<List<Marker?>>() {}.type
                )
            } catch (e: Exception) {
                callback.onFail(apiFail(event, "json parse error:$e"))
                return
            }
        } else {
            null
        }
        if (markers == null) {
            callback.onFail(apiFail(event, "markers is null"))
        } else {
            operations.addMarkers(markers, clear, callback)
        }
    }

    private fun translateMarkerOperations(
        event: String,
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        // markerId is null when it is absent or JSON null; otherwise its string form must parse as
        // a Long.
        val markerId = if (data.isNull("markerId")) {
            null
        } else {
            try {
                data.getString("markerId").toLong()
            } catch (e: Exception) {
                callback.onFail(apiFail(event, "markerId should be Long"))
                return
            }
        }

        // destination is required (getJSONObject throws when it is absent), and its coordinates
        // default to 0.0.
        val destinationObject = data.getJSONObject("destination")
        val destination = LatLng(
            destinationObject.optDouble("latitude", 0.0), destinationObject.optDouble(
                "longitude",
                0.0
            )
        )

        // Defaults: autoRotate false, rotate 0.0, moveWithRotate false, duration 1000.
        val autoRotate = data.optBoolean("autoRotate")
        val rotate = data.optDouble("rotate", 0.0)
        val moveWithRotate = data.optBoolean("moveWithRotate")
        val duration = data.optInt("duration", 1000)

        operations.moveMarkerTo(
            markerId,
            destination,
            autoRotate,
            rotate,
            moveWithRotate,
            duration,
            callback
        )
    }

    private fun moveAlongOperations(
        event: String,
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        val markerId = if (data.isNull("markerId")) {
            null
        } else {
            try {
                data.getString("markerId").toLong()
            } catch (e: Exception) {
                callback.onFail(apiFail(event, "markerId should be Long"))
                return
            }
        }
        val path = mutableListOf<LatLng>()
        data.optJSONArray("path")?.let { array ->
            for (i in 0 until array.length()) {
                if (!array.isNull(i)) {
                    val jsonObject = array.getJSONObject(i)
                    path.add(LatLng(jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude")))
                }
            }
        }

        // Unlike translateMarker, autoRotate defaults to true here and duration defaults to 0.
        val autoRotate = data.optBoolean("autoRotate", true)
        val duration = data.optInt("duration")
        operations.animateMarkerAlongPath(markerId, path, autoRotate, duration, callback)
    }

    private fun setCenterOffsetOperations(
        event: String,
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        val offset: Array<Double> = try {
            val arr = data.getJSONArray("offset")
            // Only the first two entries are used, and a missing or non-numeric entry becomes 0.5,
            // so [0.3] gives [0.3, 0.5]. A missing or non-array offset fails the call.
            Array(2) { i -> arr.optDouble(i, 0.5) }
        } catch (e: Exception) {
            callback.onFail(apiFail(event, "offset should be Array.<number>"))
            return
        }
        operations.setAnchorOffset(offset, callback)
    }

    private fun setLocMarkerIconOperations(
        host: Host,
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        val iconPath = data.optString("iconPath")
        // The host is passed so the adapter can resolve the icon path itself.
        operations.setLocationMarkerIcon(host, iconPath, callback)
    }

    private fun getCenterLocationOperations(
        operations: MapOperations,
        data: JSONObject,
        callback: ICallback
    ) {
        // getCenter receives the iconPath value as given, with no further checks.
        val path = data.optString("iconPath")
        operations.getCenter(path, callback)
    }

    private fun getRegionOperations(operations: MapOperations, callback: ICallback) {
        operations.getVisibleBounds(callback)
    }

    private fun getScaleOperations(operations: MapOperations, callback: ICallback) {
        operations.getZoom(callback)
    }

    private fun getRotateOperations(operations: MapOperations, callback: ICallback) {
        operations.getRotate(callback)
    }

    private fun getSkewOperations(operations: MapOperations, callback: ICallback) {
        operations.getTilt(callback)
    }

    private fun toScreenLocationOperations(operations: MapOperations, callback: ICallback) {
        operations.getBottomRight(callback)
    }

    private fun fromScreenLocationOperations(operations: MapOperations, callback: ICallback) {
        operations.getTopLeft(callback)
    }

    override fun apis(): Array<String> {
        // Every map operation arrives through this one API name and is split out by eventName.
        return arrayOf("invokeMapTask")
    }

    override fun onCreate() {
        // Without this registration, the insert, remove and update native-map events would never
        // reach the handler.
        ExtFinEventHelper.registerEventHandler(mapEventHandler)
    }

    override fun onDestroy() {
        ExtFinEventHelper.unregisterEventHandler(mapEventHandler)
    }
}
