/*
 * Answers whether the screen a window is on has a notch.
 */
package com.syvonix.lib.applet.utils

import android.view.Window

/**
 * Facts about the screen a window is on.
 */
object WindowUtil {

    /**
     * Whether the screen has a notch: read from the cutout the window is laid out around (API 28+),
     * else from Huawei's own notch API where that device has it.
     */
    @JvmStatic
    fun hasNotchInScreen(window: Window): Boolean {
        // rootWindowInsets is null until the decor view is attached, so an unattached window goes
        // on to the reflective check.
        val cutout = window.decorView.rootWindowInsets?.displayCutout
        if (cutout != null) return true
        return try {
            // The vendor class is looked up by reflection. Where it is absent, loading throws and
            // the catch gives false.
            val clazz = window.context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            clazz.getMethod("hasNotchInScreen").invoke(clazz) as Boolean
        } catch (e: Throwable) {
            false
        }
    }
}
