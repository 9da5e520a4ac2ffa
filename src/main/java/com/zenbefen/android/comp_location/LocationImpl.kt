/*
 * Implements ILocation on the Baidu LocationClient as a process-wide singleton. initialize builds
 * the client with fixed options and attaches one shared LocationListener. updateLocationInfo sets
 * that listener's one-shot callback and starts the client. Accepted fixes become cached
 * LocationInfo values, which getLocationInfo returns. updateLocationInfo depends on initialize
 * having created the client; otherwise it reports failure at once.
 */
package com.zenbefen.android.comp_location

import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.zenbefen.android.lib_architecture.location.ILocation
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_architecture.location.LocationInfo
import app.log.Logger2

object LocationImpl : ILocation {
    /**
     * Publicly readable so LocationListener can stop the client after each result.
     */
    var locationClient: LocationClient? = null
        private set
    private val locationListener: LocationListener = LocationListener()
    /**
     * Written only for an accepted fix, so a failed request leaves the previous value, or null if
     * none has succeeded.
     */
    private var lastLocation: LocationInfo? = null

    override fun initialize() {
        Logger2.i("LocationImpl", "定位模块初始化---- start ----")
        // An exception anywhere in this block is only logged. locationClient then stays null, or
        // exists without options or a listener if the failure came after it was built.
        try {
            val application = BaseApplication.getApplication()
            LocationClient.setAgreePrivacy(true)
            locationClient = LocationClient(application)
            val option = LocationClientOption()
            option.setIsNeedLocationDescribe(true)
            option.setIsNeedAddress(true)
            option.prodName = application.packageName
            // The timeout is 10 * 1000 = 10,000 ms. The scan span of 40,000 ms asks for repeated
            // fixes, but the listener stops the client after the first one.
            option.setTimeOut(10 * 1000)
            // 使用低功耗模式
            option.locationMode = LocationClientOption.LocationMode.Battery_Saving
            // bd09ll gives longitude and latitude in Baidu's coordinate system, and those are the
            // values copied into LocationInfo.
            option.setCoorType("bd09ll")
            option.setScanSpan(40 * 1000)
            option.setIsNeedAddress(true)
            // 设置是否打开GPS
            option.isOpenGps = true
            // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.isLocationNotify = true
            // 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe中得到结果
            option.setIsNeedLocationDescribe(true)
            // 设置是否需要POI结果，可以在BDLocation.getPoiList中得到
            option.setIsNeedLocationPoiList(true)
            option.isIgnoreKillProcess = false
            // 设置是否收集CRASH信息，默认收集
            option.SetIgnoreCacheException(false)
            option.setEnableSimulateGps(false)
            option.isNeedNewVersionRgc = true

            // 应用定位设置并注册监听
            locationClient?.setLocOption(option)
            locationClient?.registerLocationListener(locationListener)
            Logger2.i("LocationImpl", "定位模块初始化---- end ----")
        } catch (e: Exception) {
            Logger2.e("LocationImpl", e)
        }
    }

    override fun updateLocationInfo(
        onSuccess: (LocationInfo) -> Unit,
        onFailed: (String) -> Unit
    ) {
        Logger2.i("LocationImpl", "更新定位信息---- start ----")
        // If initialize never created the client, the ?: branch calls onFailed at once without
        // starting anything.
        locationClient?.apply {
            // Each call replaces the previous callback, so an earlier request still waiting is
            // dropped. onFailed is called when the fix carries an error code.
            locationListener.onSuccess = {
                val type = it.locType
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation &&
                    type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation
                ) {
                    Logger2.i("LocationImpl", "更新定位信息失败: $type")
                    onFailed("定位失败: $type")
                } else {
                    lastLocation = toLocationData(it)

                    // 定位回调
                    Logger2.i("LocationImpl", "更新定位信息: $lastLocation")
                    onSuccess(lastLocation!!)

                    Logger2.i("LocationImpl", "更新定位信息---- end ----")
                }
            }
            // 开启定位
            start()
        } ?: onFailed("定位模块未初始化")
    }

    override fun getLocationInfo(): LocationInfo? {
        return lastLocation
    }

    /**
     * 转换为定位信息
     */
    private fun toLocationData(bdLocationData: BDLocation): LocationInfo {
        val longitude = bdLocationData.longitude
        val latitude = bdLocationData.latitude

        val province = bdLocationData.province
        val city = bdLocationData.city
        val district = bdLocationData.district
        val street = bdLocationData.street

        // Uses the first POI name, then the location description, then "" below. Example: with no
        // POI list, a description alone becomes detailName.
        val detailName = bdLocationData.poiList?.firstOrNull()?.name
            ?: bdLocationData.locationDescribe

        return LocationInfo(
            longitude,
            latitude,
            province,
            city,
            district,
            street,
            detailName ?: "",
            bdLocationData.district
        )
    }
}
