/*
 * Reads this app's own version code and version name from PackageManager, falling back to 0 or
 * "n/a" when the package lookup fails.
 */
package com.nornezo.util

import android.content.Context
import android.content.pm.PackageManager
import kotlin.jvm.JvmStatic

object VersionUtils {
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        var verCode = 0
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            verCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return verCode
    }

    @JvmStatic
    fun getVersionName(context: Context): String {
        var ver = "n/a"
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName may be null, in which case "n/a" is kept.
            ver = packageInfo.versionName ?: ver
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ver
    }
}
