/*
 * Holds Context and Configuration extension helpers used across the applet runtime. The device
 * type is read from UiModeManager on the first call and cached in a top-level var for the whole
 * process. isPhone, isTablet, isCar and isTelevision all read that cached value, and isTablet also
 * checks the screen layout size. The status bar height is read from the platform dimen, rescaled
 * to system density, and replaced by fallbacks when it is too small. The remaining helpers cover
 * night and RTL mode, orientation, toasts on the UI thread, receiver registration across Android
 * 13, and dp-to-pixel conversion at the current density.
 */
@file:JvmName("ContextKt")

package com.syvonix.lib.applet.modules.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.ThemeModeUtil

/**
 * Set on the first getDeviceType call and never refreshed afterwards.
 */
private var deviceTypeInternal: Int? = null

/**
 * resources.configuration is the live object, so it is copied before creator runs, then written
 * back with null metrics; this undoes any configuration change creator makes to these resources.
 */
inline fun <T> Context.createWithConfigurationRestore(creator: (Context) -> T): T {
    val configBackup = resources.configuration
    val copy = Configuration(configBackup)
    val newCtx = creator.invoke(this)
    resources.updateConfiguration(copy, null)
    return newCtx
}

val Context.configNightModeName: String
    get() {
        // The hash code is included so log lines from different contexts can be told apart.
        return "ctx(${hashCode()})-${resources.configuration.configNightModeName}"
    }

fun Context.getLocalResString(@StringRes resId: Int, vararg formatArgs: Any): String {
    return try {
        // A non-Activity context prefers the applet activity, so the string resolves with that
        // activity's resources; any exception, such as a missing id or bad format args, yields an
        // empty string.
        val res = if (this is Activity) {
            this
        } else {
            FinAppEnv.appletActivity ?: this
        }
        res.getString(resId, *formatArgs)
    } catch (e: Exception) {
        FLog.d("getLocalResString", "getLocalResString exception, ${e.message}")
        ""
    }
}

val Context.navBarInteractionMode: Int
    get() {
        var result = 0
        // Looks up a framework integer by name; if it is absent, the identifier is 0 and the
        // result stays 0.
        val resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        if (resourceId > 0) {
            result = resources.getInteger(resourceId)
        }
        return result
    }

fun Context.getStatusBarHeightInPixel(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
        val systemStatusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId)
        val currentDensity = resources.displayMetrics.density
        val systemDensity = Resources.getSystem().displayMetrics.density

        // Converts the height to system density, rounding half away from zero; for example, 66 px
        // at density 2.75 with system density 3.0 gives 72.0, which becomes 72.
        if (currentDensity != systemDensity) {
            val temp = result * systemDensity / currentDensity
            result = if (temp >= 0) {
                (temp + 0.5f).toInt()
            } else {
                (temp - 0.5f).toInt()
            }
        }
        // Below 20 dp at system density (60 px at density 3.0), the system resources value is used
        // instead.
        if (result < (systemDensity * 20)) {
            result = systemStatusBarHeight
        }
        // If it is still too small, 25 dp at system density is used, which is 75 px at density
        // 3.0.
        if (result < (systemDensity * 20)) {
            result = (systemDensity * 25 + 0.5f).toInt()
        }
    }
    return result
}

/**
 * @return 小程序当前是否进行了隐藏横屏状态栏的处理
 */
fun Context.isHideLandscapeStatusBar(uiConfig: FinAppConfig.UIConfig?): Boolean {
    // A null uiConfig counts as hiding, so only a landscape orientation is then required.
    return screenOrientation() == Configuration.ORIENTATION_LANDSCAPE &&
            (uiConfig == null || uiConfig.isHideLandscapeStatusBar)
}

fun Context.isPermissionDeclared(permission: String): Boolean {
    // requestedPermissions is null when the app declares none, and that case returns false.
    return packageManager
        .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        .requestedPermissions
        ?.contains(permission) ?: false
}

fun Context.isPhone(): Boolean {
    val deviceType = getDeviceType(this)
    // Any type other than car, television or a large normal device counts as a phone.
    return !isCar(deviceType) && !isTelevision(deviceType) && !isTablet(this, deviceType)
}

fun Context.isTablet(): Boolean {
    return isTablet(this, getDeviceType(this))
}

fun Context.longToastOnUiThread(@StringRes resId: Int) {
    runOnUiThread {
        longToast(resId)
    }
}

@SuppressLint("UnspecifiedRegisterReceiverFlag")
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver,
    filter: IntentFilter,
    broadcastPermission: String?,
    scheduler: Handler?
): Intent? {
    return when {
        // From API 33 the registration passes RECEIVER_EXPORTED; older versions use the
        // four-argument overload without flags.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // android 13
            registerReceiver(
                receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED
            )
        }
        else -> registerReceiver(receiver, filter, broadcastPermission, scheduler)
    }
}

fun Context.screenOrientation(): Int {
    // The home activity answers through its ktx() helper; other contexts read the configuration
    // and default to portrait when resources or configuration is null.
    return if (this is FinAppHomeActivity) {
        ktx().screenOrientation()
    } else {
        resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
    }
}

fun Context.toastOnUiThread(@StringRes resId: Int) {
    runOnUiThread {
        toast(resId)
    }
}

fun Context.windowHeight(): Int {
    val dm = DisplayMetrics()
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // getRealMetrics reports the full display size, including system bars, not the app window.
    windowManager.defaultDisplay.getRealMetrics(dm)
    return dm.heightPixels
}

fun Context.windowWidth(): Int {
    val dm = DisplayMetrics()
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getRealMetrics(dm)
    return dm.widthPixels
}

val Configuration.configNightModeName: String
    get() {
        return ThemeModeUtil.getNightModeString(uiMode)
    }

fun getDeviceType(context: Context): Int {
    // Whichever context makes the first call decides the cached value for every later call.
    if (null == deviceTypeInternal) {
        deviceTypeInternal = context
            .getSystemService(Context.UI_MODE_SERVICE)
            .cast<UiModeManager>().currentModeType
    }
    return deviceTypeInternal!!
}

private fun isCar(deviceType: Int): Boolean {
    return deviceType == Configuration.UI_MODE_TYPE_CAR
}

fun Context.isCar(): Boolean {
    return isCar(getDeviceType(this))
}

fun Context.isDayMode(): Boolean {
    return !isNightMode()
}

fun Context.isNightMode(): Boolean {
    return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

fun Context.isRtlMode(): Boolean {
    return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

private fun isTablet(context: Context, deviceType: Int): Boolean {
    // Infix and binds tighter than >=, so the masked size bucket must be large or above, and the
    // mode type must be normal.
    return deviceType == Configuration.UI_MODE_TYPE_NORMAL
            && context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

private fun isTelevision(deviceType: Int): Boolean {
    return deviceType == Configuration.UI_MODE_TYPE_TELEVISION
}

fun Context.isTelevision(): Boolean {
    return isTelevision(getDeviceType(this))
}

fun Context.longToastOnUiThread(message: CharSequence) {
    runOnUiThread {
        longToast(message)
    }
}

fun Context.overridePendingTransition(enterAnim: Int, exitAnim: Int) {
    (this as? Activity)?.overridePendingTransition(enterAnim, exitAnim)
}

fun Context.toastOnUiThread(message: CharSequence) {
    runOnUiThread {
        toast(message)
    }
}

fun Context.dp2pixels(dp: Number): Int {
    // toInt truncates; for example, 1.5 dp at density 2.75 is 4.125, which gives 4.
    return dp2pixelsF(dp).toInt()
}

fun Context.dp2pixelsF(dp: Number): Float {
    return dp.toFloat() * resources.displayMetrics.density
}

val Context.density: Float
    get() {
        return resources.displayMetrics.density
    }

/** The width of the applet's screen in pixels, as the 750-rpx conversions take it. */
internal fun getFloatAppScreenWidth(host: com.syvonix.lib.applet.main.host.Host): Float =
    host.activity.resources.displayMetrics.widthPixels.toFloat()
