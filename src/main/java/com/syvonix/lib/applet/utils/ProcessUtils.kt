/*
 * Names the current process and tells whether it is the app's main one.
 */
package com.syvonix.lib.applet.utils

import android.app.Application
import android.content.Context

/**
 * Which process this is. Applets run in the host's own process here, so that is the main process.
 */
object ProcessUtils {

    /**
     * Falls back to the package name when no process name is returned.
     */
    @JvmStatic
    fun getProcessName(context: Context): String = Application.getProcessName() ?: context.packageName

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = getProcessName(context) == context.packageName
}
