/*
 * Context extension shortcuts that forward to AppVersionUtils, plus a getter for the shared
 * handler from MainHandler.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.os.Handler

/**
 * The host app's label, version name and version code.
 */
fun Context.appName(): String? = AppVersionUtils.getAppName(this)

fun Context.appVersion(): String? = AppVersionUtils.getVersionName(this)

fun Context.appVersionCode(): String? = AppVersionUtils.getVersionCode(this)

fun mainHandler(): Handler = MainHandler.get()
