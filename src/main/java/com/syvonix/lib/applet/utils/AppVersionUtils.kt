/*
 * Every lookup catches failure and answers null, so callers handle null instead of exceptions.
 * versionName and versionCode share one packageInfo query. version() needs no caller context
 * because it finds the application through reflection.
 */
package com.syvonix.lib.applet.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

/**
 * The host app's id, name and version, as the package manager gives them; null where it cannot
 * tell.
 */
object AppVersionUtils {

    /**
     * The host's application, taken from the process's activity thread.
     */
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getAppContext(): Context? = try {
        // Uses reflection on a hidden framework class. Any failure to find or call it, or a result
        // that is not a Context, yields null.
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
    } catch (e: Exception) {
        null
    }

    private fun packageInfo(context: Context): PackageInfo? = try {
        // Flags 0 asks for the basic package record only.
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getAppId(context: Context): String? = context.packageName

    @JvmStatic
    fun getAppName(context: Context): String? = try {
        context.applicationInfo.loadLabel(context.packageManager).toString()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getVersionName(context: Context): String? = packageInfo(context)?.versionName

    @JvmStatic
    fun getVersionCode(context: Context): String? = packageInfo(context)?.let {
        // From P on, longVersionCode packs the major version into its high 32 bits, so major 1
        // with code 5 gives "4294967301". Before P only the int versionCode is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode.toString() else @Suppress("DEPRECATION") it.versionCode.toString()
    }

    /**
     * The host app's version name, or null when the application cannot be found.
     */
    @JvmStatic
    fun version(): String? = getAppContext()?.let { getVersionName(it) }
}
