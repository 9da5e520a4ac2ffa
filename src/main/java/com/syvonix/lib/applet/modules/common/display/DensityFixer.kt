/*
 * Keeps a Resources object's display metrics and configuration in line with the system-wide
 * Resources, and records which values were first seen to differ. setupConfig compares density,
 * densityDpi, screenWidthDp and screenHeightDp with those from Resources.getSystem(). The first
 * mismatch of each kind sets a top-level flag and is logged, and resetFlags clears the flags so
 * mismatches can be logged again. When auto-fix is enabled, the differing values are overwritten
 * with the system ones. Unless the caller opts out, font scale is forced to 1.0 and the locale is
 * taken from LocaleManager, and updateConfiguration runs only if something changed.
 */
@file:JvmName("DensityFixer")

package com.syvonix.lib.applet.modules.common.display

import android.content.res.Resources
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.LocaleManager

/**
 * Each flag stays true after its mismatch is logged once, until resetFlags or the matching setter
 * clears it.
 */
private var densityFixed = false
private var densityDpiFixed = false
private var screenWidthFixed = false
private var screenHeightFixed = false
/**
 * Captured once when the file is first loaded; every comparison in setupConfig uses the
 * system-wide metrics from it, not this app's overridden ones.
 */
private val systemResources = Resources.getSystem()

fun isDensityFixed(): Boolean {
    return densityFixed
}

fun isDensityDpiFixed(): Boolean {
    return densityDpiFixed
}

fun isScreenHeightFixed(): Boolean {
    return screenHeightFixed
}

fun isScreenWidthFixed(): Boolean {
    return screenWidthFixed
}

fun resetFlags() {
    densityFixed = false
    densityDpiFixed = false
    screenWidthFixed = false
    screenHeightFixed = false
}

fun setDensityFixed(flag: Boolean) {
    densityFixed = flag
}

fun setDensityDpiFixed(flag: Boolean) {
    densityDpiFixed = flag
}

fun setScreenHeightFixed(flag: Boolean) {
    screenHeightFixed = flag
}

fun setScreenWidthFixed(flag: Boolean) {
    screenWidthFixed = flag
}

/**
 * Pass skipFontAndLocale as true to leave fontScale and locale untouched and only handle the
 * density and screen-size values.
 */
fun Resources.setupConfig(skipFontAndLocale: Boolean) {
    val dm = displayMetrics
    val config = configuration

    val systemDm = systemResources.displayMetrics
    val systemConfig = systemResources.configuration

    val systemDensity = systemDm.density
    val systemDpi = systemDm.densityDpi
    val systemWidth = systemConfig.screenWidthDp
    val systemHeight = systemConfig.screenHeightDp

    // 与系统值不一致的项只记录一次
    var sb = ""

    // The flag is checked first, so a mismatch is logged only once even if it is later fixed and
    // then reappears.
    if (!isDensityFixed() && dm.density != systemDensity) {
        setDensityFixed(true)
        sb += "\ndensity:${dm.density} system:$systemDensity"
    }

    if (!isDensityDpiFixed() && dm.densityDpi != systemDpi) {
        setDensityDpiFixed(true)
        sb += "\ndensityDpi:${dm.densityDpi} system:$systemDpi"
    }

    if (!isScreenWidthFixed() && config.screenWidthDp != systemWidth) {
        setScreenWidthFixed(true)
        sb += "\nscreenWidthDp:${config.screenWidthDp} system:$systemWidth"
    }

    if (!isScreenHeightFixed() && config.screenHeightDp != systemHeight) {
        setScreenHeightFixed(true)
        sb += "\nscreenHeightDp:${config.screenHeightDp} system:$systemHeight"
    }

    if (sb.isNotEmpty()) {
        FLog.d("Resources", "diff density $sb")
    }

    // The client config wins when present; otherwise the environment config is read only if it has
    // been initialised, and the default is false.
    val autoFix = FinAppClient.finAppConfig?.isAutoFixDensity
        ?: (if (FinAppEnv.isInit()) FinAppEnv.finAppConfig.isAutoFixDensity else false)
    var alter = false

    if (autoFix) {
        // For example, a density of 2.75 against a system density of 3.0 is set to 3.0 and marks
        // the configuration as altered.
        if (dm.density != systemDensity) {
            dm.density = systemDensity
            alter = true
        }

        if (dm.densityDpi != systemDpi) {
            dm.densityDpi = systemDpi
            alter = true
        }

        if (config.screenWidthDp != systemWidth) {
            config.screenWidthDp = systemWidth
            alter = true
        }

        if (config.screenHeightDp != systemHeight) {
            config.screenHeightDp = systemHeight
            alter = true
        }
    }

    if (!skipFontAndLocale) {
        // Resetting to 1.0 means the user's system font scaling is not applied to these resources.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f
            alter = true
        }

        val locale = LocaleManager.getLocale()
        if (config.locale != locale) {
            LocaleManager.setLocale(config, locale)
            alter = true
        }
    }

    // Writes the edited config and metrics back together; when nothing changed, the update is
    // skipped.
    if (alter) {
        updateConfiguration(config, dm)
    }
}
