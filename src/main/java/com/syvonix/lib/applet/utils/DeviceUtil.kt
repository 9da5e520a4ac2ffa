/*
 * Reads Build.MANUFACTURER and compares it with HUAWEI, ignoring case.
 */
package com.syvonix.lib.applet.utils

import android.os.Build

/**
 * Which maker's device this is, where the runtime treats one apart.
 */
object DeviceUtil {

    @JvmStatic
    fun isHuaWei(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}
