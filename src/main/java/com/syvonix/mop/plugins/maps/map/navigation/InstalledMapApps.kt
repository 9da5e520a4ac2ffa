/*
 * Each check hands a fixed package name and the caller's PackageManager to isPackageEnabled and
 * returns its answer unchanged. Nothing is cached here, so a call made after an app is installed,
 * removed or disabled asks again.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.content.pm.PackageManager
import com.syvonix.mop.plugins.maps.utils.isPackageEnabled

// 地图APP是否安装且启用

internal fun isInstalledAmap(packageManager: PackageManager): Boolean =
    isPackageEnabled("com.autonavi.minimap", packageManager)

internal fun isInstalledBaiduMap(packageManager: PackageManager): Boolean =
    isPackageEnabled("com.baidu.BaiduMap", packageManager)

internal fun isInstalledTencentMap(packageManager: PackageManager): Boolean =
    isPackageEnabled("com.tencent.map", packageManager)

internal fun isInstalledGoogleMap(packageManager: PackageManager): Boolean =
    isPackageEnabled("com.google.android.apps.maps", packageManager)
