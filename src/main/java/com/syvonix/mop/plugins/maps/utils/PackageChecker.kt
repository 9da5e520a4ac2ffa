/*
 * Returns true only when the package is installed and its ApplicationInfo is marked enabled.
 */
package com.syvonix.mop.plugins.maps.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

/**
 * 包是否安装且启用
 */
internal fun isPackageEnabled(packageName: String, packageManager: PackageManager): Boolean {
    var applicationInfo: ApplicationInfo? = null
    try {
        applicationInfo = packageManager.getApplicationInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
    }
    // A missing package leaves this null, which gives false.
    return applicationInfo?.enabled ?: false
}
