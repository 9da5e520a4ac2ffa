/*
 * Decides whether J2V8 may be used by trying to load its native library from the path StorageUtil
 * gives for this CPU. isSupported also needs framework info and isJ2V8Enabled needs packages, and
 * both are checked before any loading.
 */
package com.syvonix.lib.applet.service.j2v8

import android.annotation.SuppressLint
import android.content.Context
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.CpuUtils
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * Whether the service layer may run on J2V8: only where the J2V8 library for this CPU was
 * downloaded and unzipped and it loads; otherwise the service runs in a WebView engine.
 */
internal object J2V8Support {

    private const val TAG = "J2V8Support"

    @JvmStatic
    fun isSupported(context: Context, frameworkInfo: FrameworkInfo?): Boolean {
        if (frameworkInfo == null) return false
        return isLibraryLoadable(context)
    }

    @JvmStatic
    fun isJ2V8Enabled(context: Context, hasPackages: Boolean): Boolean = hasPackages && isLibraryLoadable(context)

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun isLibraryLoadable(context: Context): Boolean {
        val soFile = File(StorageUtil.getSoPath(context.applicationContext, CpuUtils.getCpuArch()))
        // With no file, no load is attempted at all.
        if (!soFile.exists()) return false
        return try {
            // A library that fails to load throws an Error, not an Exception, hence the Throwable
            // catch; loading an already loaded path again does nothing.
            System.load(soFile.absolutePath)
            V8.isLoaded()
        } catch (t: Throwable) {
            FLog.e(TAG, "load j2v8 so failed", t)
            false
        }
    }
}
