// The map and search SDK probes of the plug-in (MarkerUtils and LocationUtils ask them).
@file:JvmName("MapSdks")

package com.syvonix.mop.plugins.maps.map.navigation

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.search.poi.PoiSearch

//Checks if Amap is available.
fun isAmapAvailable(): Boolean {
    // Starts false, and only a successful lookup below sets it to true.
    var isAmapSDKExist = false
    try {
        // Reflective lookup reports a missing SDK as ClassNotFoundException instead of a
        // link failure.
        Class.forName("com.amap.api.maps.AMap")
        isAmapSDKExist = true
    } catch (e: ClassNotFoundException) {
        isAmapSDKExist = false
    }
    return isAmapSDKExist
}

/**
 * Uses the same lookup by class name as isAmapAvailable, for the Tencent map class.
 */
fun isTencentMapAvailable(): Boolean {
    var isTencentMapSDKExist = false
    try {
        Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMap")
        isTencentMapSDKExist = true
    } catch (e: ClassNotFoundException) {
        isTencentMapSDKExist = false
    }
    return isTencentMapSDKExist
}

fun isBaiduMapAvailable(): Boolean {
    var result = false;
    try {
    // Reads a field of the Baidu map class directly instead of looking the class up by name; the
    // value itself is not used.
    val mapType = BaiduMap.MAP_TYPE_NORMAL;
        result = true;
    } catch (ex: ClassNotFoundException) {
    }
    return result ;
}

/**
 * Probes the Amap search classes on their own, so a project with the Amap map SDK but without its
 * search SDK gets true from isAmapAvailable and false here.
 */
fun isAmapSearchAvailable(): Boolean {
    return try {
        Class.forName("com.amap.api.services.poisearch.PoiSearch")
        true
    } catch (ex: ClassNotFoundException) {
        false
    }
}

fun isBaiduSearchAvailable(): Boolean {
    var result = false;
    try {
        // Reads a field of the Baidu search class directly; the value itself is not used.
        val poiSearchType = PoiSearch.c;
        result = true;
    } catch (ex: ClassNotFoundException) {
    }
    return result ;
}
