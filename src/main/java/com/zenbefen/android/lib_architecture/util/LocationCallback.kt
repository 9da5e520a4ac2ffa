/*
 * Turns one location fix into a JSON string and resumes the waiting coroutine with it. invoke only
 * forwards to onLocation, which copies longitude, latitude and the five address fields into a
 * JSONObject under fixed keys.
 */
package com.zenbefen.android.lib_architecture.util

import com.zenbefen.android.lib_architecture.location.LocationInfo
import kotlin.coroutines.Continuation
import org.json.JSONObject

/**
 * 定位回调
 */
internal class LocationCallback(private val locationCoroutine: Continuation<String>) :
    Function1<LocationInfo, Unit> {

    override fun invoke(location: LocationInfo) {
        onLocation(location)
    }

    private fun onLocation(location: LocationInfo) {
        val locationJson = JSONObject()
        locationJson.put("longitude", location.longitude)
        locationJson.put("latitude", location.latitude)
        // 省份
        locationJson.put("province", location.province)
        // 城市
        locationJson.put("city", location.city)
        // 区域
        locationJson.put("area", location.area)
        // 街道
        locationJson.put("street", location.street)
        // 地址全程
        locationJson.put("address", location.address)
        // The coroutine receives the JSON text rather than the object, so the caller parses it if
        // it needs the fields.
        locationCoroutine.resumeWith(Result.success(locationJson.toString()))
    }
}
