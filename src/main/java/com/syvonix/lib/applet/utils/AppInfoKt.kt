package com.syvonix.lib.applet.utils

import android.content.Context
import android.os.Handler

/**
 * The host app's label, version name and version code.
 */
fun Context.appName(): String? = try {
    applicationInfo.loadLabel(packageManager).toString()
} catch (e: Exception) {
    null
}

fun Context.appVersion(): String? = try {
    packageManager.getPackageInfo(packageName, 0).versionName
} catch (e: Exception) {
    null
}

fun Context.appVersionCode(): String? = try {
    packageManager.getPackageInfo(packageName, 0).longVersionCode.toString()
} catch (e: Exception) {
    null
}

fun mainHandler(): Handler = MainHandler.get()
