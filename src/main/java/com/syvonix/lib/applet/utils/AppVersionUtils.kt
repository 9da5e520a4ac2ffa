package com.syvonix.lib.applet.utils

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient

/**
 * The host app's name and version, read from its package info.
 */
object AppVersionUtils {

    @JvmStatic
    fun getAppContext(): Context? = FinAppClient.application

    @JvmStatic
    fun getAppId(): String = getAppContext()?.packageName.orEmpty()

    @JvmStatic
    fun getAppName(): String {
        val context = getAppContext() ?: return ""
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    @JvmStatic
    fun getVersionName(): String {
        val context = getAppContext() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getVersionCode(): Long {
        val context = getAppContext() ?: return 0
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun version(): String = getVersionName()
}
