/*
 * Lets map code handle markers from four vendor SDKs through one MapProvider value, casting each
 * untyped marker to the matching SDK type. Position reads and writes convert between the shared
 * LatLng and each SDK's own coordinate class. AMap and Baidu rotations are mirrored through
 * invertRotation on both get and set, so an angle survives a round trip. The shared Marker model
 * is recovered from whatever tag, object or bundle each SDK marker carries. It also checks for
 * installed map apps and linked SDK classes, and picks an SDK name, returning either that name or
 * a localized error message.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.content.Context
import android.content.pm.PackageManager
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.search.poi.PoiSearch
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.google.GoogleMapFragment
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment
import com.syvonix.mop.plugins.maps.utils.isPackageEnabled

object MarkerUtils {
        /**
         * The install checks ask the package manager about the vendor's map app package, not about
         * the SDK linked into this app.
         */
        fun isAmapInstalled(packageManager: PackageManager): Boolean {
            return isPackageEnabled("com.autonavi.minimap", packageManager)
        }

        fun isBaiduInstalled(packageManager: PackageManager): Boolean {
            return isPackageEnabled("com.baidu.BaiduMap", packageManager)
        }

        fun isGoogleMapsInstalled(packageManager: PackageManager): Boolean {
            return isPackageEnabled("com.google.android.apps.maps", packageManager)
        }

        /**
         * Detects the Google map SDK by loading one of its classes by reflection, so a missing
         * library gives false rather than a crash.
         */
        fun isGoogleMapAvailable(): Boolean {
            var isGoogleMapSDKExist = false
            try {
                Class.forName("com.google.android.gms.maps.GoogleMap")
                isGoogleMapSDKExist = true
            } catch (e: ClassNotFoundException) {
                isGoogleMapSDKExist = false
            }
            return isGoogleMapSDKExist
        }

        fun isTencentMapInstalled(packageManager: PackageManager): Boolean {
            return isPackageEnabled("com.tencent.map", packageManager)
        }

        /**
         * Treats coordinates as flat x/y and returns atan2(Δlng, Δlat) in degrees within
         * -180..180, with no spherical correction. For example, (0,0) to (1,1) gives 45, (0,0) to
         * (0,-1) gives -90, and identical points give 0.
         */
        fun calculateBearing(from: LatLng, to: LatLng): Double {
            val lng1 = from.longitude
            val lat1 = from.latitude
            val lng2 = to.longitude
            val lat2 = to.latitude
            return Math.atan2(lng2 - lng1, lat2 - lat1) / Math.PI * 180
        }

        /**
         * Each of these type checks catches NoClassDefFoundError, so testing a controller against
         * a fragment class whose vendor SDK isn't packaged yields false.
         */
        fun isTencentMapFragment(mapFragment: MapController): Boolean {
            return try{
                mapFragment is TencentMapFragment
            } catch (ex:NoClassDefFoundError) {
                false
            }
        }

        fun isBaiduMapFragment(mapFragment: MapController): Boolean {
            return try{
                mapFragment is BaiduMapFragment
            } catch (ex:NoClassDefFoundError) {
                false
            }
        }

        fun isAmapFragment(mapFragment: MapController): Boolean {
            return try{
                mapFragment is AMapFragment
            } catch (ex:NoClassDefFoundError) {
                false
            }
        }

        fun isGoogleMapFragment(mapFragment: MapController): Boolean {
            return try{
                mapFragment is GoogleMapFragment
            } catch (ex:NoClassDefFoundError) {
                false
            }
        }

    /**
     * Null comes back both for a null marker and for an SDK marker with no shared Marker attached;
     * in the second case findMarkerByMapMarker also logs a warning.
     */
    fun getMarkerId(usingMap: MapProvider, marker: Any?): Long? {
        return if (marker == null) {
                null
            } else {
            var findMarker = findMarkerByMapMarker(usingMap, marker);
            findMarker?.id;
            }
    }

    /**
     * Any provider other than AMAP, GOOGLE or BAIDU is handled as Tencent, and the marker must be
     * of that SDK's class or the cast throws ClassCastException.
     */
    fun getMarkerPosition(usingMap: MapProvider, marker: Any): LatLng {
        return when (usingMap) {
            MapProvider.AMAP -> {
                (marker as com.amap.api.maps.model.Marker).position.let {
                    LatLng(it.latitude, it.longitude)
                }
            }
            MapProvider.GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).position.let {
                    LatLng(it.latitude, it.longitude)
                }
            }
            MapProvider.BAIDU -> {
                (marker as com.baidu.mapapi.map.Marker).position.let {
                    LatLng(it.latitude, it.longitude)
                }
            }
            else -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).position.let {
                    LatLng(it.latitude, it.longitude)
                }
            }
        }
    }


    /**
     * Mirrors an angle as 360 - rotate but keeps 0 as 0 instead of 360, so 90 becomes 270.
     * Applying it twice gives back any input except 360, which ends up as 0.
     */
    fun invertRotation(rotate: Float): Float {
        return if (rotate == 0.0f) rotate else 360 - rotate
    }

    /**
     * Google and Tencent angles pass through unchanged, while AMap and Baidu angles are inverted
     * so all four come back on one convention.
     */
    fun getMarkerRotation(usingMap: MapProvider, marker: Any): Float {
        return when (usingMap) {
            MapProvider.AMAP -> {
                invertRotation( (marker as com.amap.api.maps.model.Marker).rotateAngle)
            }
            MapProvider.GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).rotation
            }
            MapProvider.BAIDU -> {
                invertRotation((marker as com.baidu.mapapi.map.Marker).rotate)
            }
            else -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).rotation
            }
        }
    }

    /**
     * Each SDK stores the shared Marker in a different place: AMap in getObject(), Google and
     * Tencent in tag, and Baidu in the extraInfo bundle under "marker". A missing or non-Marker
     * value logs a warning naming the SDK marker and returns null.
     */
    fun findMarkerByMapMarker(usingMap: MapProvider, marker: Any): Marker? {
        val m = when (usingMap) {
            MapProvider.AMAP -> {
                val tag = (marker as com.amap.api.maps.model.Marker).getObject();
                (tag as? Marker)?: null
            }
            MapProvider.GOOGLE -> {
                val tag = (marker as com.google.android.gms.maps.model.Marker).tag
                tag as? Marker
            }
            MapProvider.BAIDU -> {
                (marker as com.baidu.mapapi.map.Marker).extraInfo.getParcelable<Marker>("marker")
            }
            else -> {
                val tag = (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).tag
                tag as? Marker
            }
        }
        if (null === m) {
            FLog.w("MapUtils", "getMarkerByMapMarker, maps internal marker:" + marker.toString())
            return null
        }
        return m
    }

    /**
     * Returns the first callout cover whose markerId equals the given id, or null when the
     * controller has no cover list or none match. A null id can only match a cover whose markerId
     * is also null.
     */
    fun findCustomCalloutCoverParams(markerId: Long?, mapFragment: MapController): CustomCalloutCoverParams? {
        return mapFragment.calloutCovers?.let {
            it.find { item ->
                item.markerId == markerId
            }
        }
    }
    /**
     * True only when the marker opts in to callout display and has at least one of a custom
     * callout, a callout or a title to show.
     */
    fun hasCalloutCover(marker: Marker): Boolean {
        return marker.displayWithCallout &&
                (marker.customCallout != null || marker.callout != null || marker.title != null)
    }

    /**
     * Builds a new SDK-specific coordinate from the shared LatLng each time; Tencent markers get a
     * TencentLatLng.
     */
    fun setMarkerPosition(usingMap: MapProvider, marker: Any, position: LatLng) {
        when (usingMap) {
            MapProvider.AMAP -> {
                with(marker as com.amap.api.maps.model.Marker) {
                    this.position = com.amap.api.maps.model.LatLng(position.latitude, position.longitude)
                }
            }
            MapProvider.GOOGLE -> {
                with(marker as com.google.android.gms.maps.model.Marker) {
                    this.position = com.google.android.gms.maps.model.LatLng(position.latitude, position.longitude)
                }
            }
            MapProvider.BAIDU -> {
                with(marker as com.baidu.mapapi.map.Marker) {
                    this.position = com.baidu.mapapi.model.LatLng(position.latitude, position.longitude)
                }
            }
            else -> {
                with(marker as com.tencent.tencentmap.mapsdk.maps.model.Marker) {
                    this.position = TencentLatLng(position.latitude, position.longitude)
                }
            }
        }
    }

    /**
     * This is the inverse of getMarkerRotation: setting 90 on an AMap or Baidu marker stores 270,
     * and reading it back yields 90 again.
     */
    fun setMarkerRotation(usingMap: MapProvider, marker: Any, rotate: Float) {
        when (usingMap) {
            MapProvider.AMAP -> {
                with(marker as com.amap.api.maps.model.Marker) {
                    this.rotateAngle = invertRotation(rotate)
                }
            }
            MapProvider.GOOGLE -> {
                with(marker as com.google.android.gms.maps.model.Marker) {
                    this.rotation = rotate
                }
            }
            MapProvider.BAIDU -> {
                with(marker as com.baidu.mapapi.map.Marker) {
                    this.rotate = invertRotation(rotate)
                }
            }
            else -> {
                with(marker as com.tencent.tencentmap.mapsdk.maps.model.Marker) {
                    this.rotation = rotate
                }
            }
        }
    }

    /**
     * Yields (sdkName, null) when the SDK can be used, otherwise (null, localized message). A
     * known name is checked only against its own SDK, so "baidu" without the Baidu SDK fails even
     * if others are present.
     */
    private fun resolveMapSdkByName(mapSdk: String?, context: Context): Pair<String?, String?> {
        if (mapSdk != null) {
            return when (mapSdk) {
                "amap" -> if (isAmapAvailable()) {
                    Pair(mapSdk, null)
                } else {
                    Pair(null, context.getString(R.string.fin_mop_plugins_msg_need_integrate_amap_map_sdk))
                }
                "baidu" -> if (isBaiduMapAvailable()) {
                    Pair(mapSdk, null)
                } else {
                    Pair(null, context.getString(R.string.fin_mop_plugins_msg_need_integrate_baidu_map_sdk))
                }
                "tencent" -> if (isTencentMapAvailable()) {
                    Pair(mapSdk, null)
                } else {
                    Pair(null, context.getString(R.string.fin_mop_plugins_msg_need_integrate_tencent_map_sdk))
                }
                "google" -> if (isGoogleMapAvailable()) {
                    Pair(mapSdk, null)
                } else {
                    Pair(null, context.getString(R.string.fin_mop_plugins_msg_need_integrate_google_map_sdk))
                }
                // Unknown names fall back to picking the first integrated SDK
                else -> resolveMapSdkByName(null, context)
            }
        } else {
            // Without a requested name, the first available SDK in the order AMap, Baidu, Tencent,
            // Google wins. So with Baidu and Google both present the result is ("baidu", null),
            // and with none present it is the generic integration message.
            return when {
                isAmapAvailable() -> Pair("amap", null)
                isBaiduMapAvailable() -> Pair("baidu", null)
                isTencentMapAvailable() -> Pair("tencent", null)
                isGoogleMapAvailable() -> Pair("google", null)
                else -> Pair(null, context.getString(R.string.fin_mop_plugins_msg_need_integrate_multiple_map_sdk))
            }
        }
    }

    /**
     * An explicit name other than "auto" takes priority. Otherwise the configured UsingMap from
     * InitializerUtils is used, with its enum name lowercased before lookup, and an AUTO setting
     * goes straight to the priority search. A configured name that matches no key also ends in
     * that search.
     */
    fun resolveMapSdk(context: Context, mapSdk: String?): Pair<String?, String?> {
        if (mapSdk != null && mapSdk != "auto") {
            return resolveMapSdkByName(mapSdk, context)
        }
        val usingMap = InitializerUtils.getUsingMap(context)
        return if (usingMap != MapSDKInitializer.UsingMap.AUTO) {
            resolveMapSdkByName(usingMap.name.lowercase(), context)
        } else {
            resolveMapSdkByName(null, context)
        }
    }
}
