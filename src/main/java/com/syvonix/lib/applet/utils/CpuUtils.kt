package com.syvonix.lib.applet.utils

import android.os.Build

/**
 * The device's CPU.
 */
object CpuUtils {

    /**
     * The ABI the device prefers (arm64-v8a, armeabi-v7a, x86, x86_64), or "" when none is
     * reported.
     */
    @JvmStatic
    fun getCpuArch(): String = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()
}
