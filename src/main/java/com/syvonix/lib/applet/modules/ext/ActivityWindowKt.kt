/*
 * Activity extensions that pass status-bar and fullscreen styling on to the Window helpers, ask
 * for media or storage permission in the form the running API level needs, and read or edit the
 * decor view's system UI flags. The status-bar functions only delegate to the Window versions, so
 * both sides must change together. The flag helpers read the decor view's current value, change it
 * and write it back, and setSystemUiFlags does nothing when there is no window.
 */
package com.syvonix.lib.applet.modules.ext

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.permission.checkPermissions

@JvmOverloads
fun Activity.updateStatusBar(
    config: FinAppConfig.UIConfig?,
    @ColorInt frontColor: Int?,
    @ColorInt backgroundColor: Int?,
    hideNavigationIfFullscreen: Boolean = false
) {
    // The activity is passed as the context for the orientation check, and
    // drawSystemBarBackgrounds is skipped by naming the next argument, so it keeps its default of
    // true.
    window?.updateStatusBar(this, config, frontColor, backgroundColor,
        hideNavigationIfFullscreen = hideNavigationIfFullscreen)
}

internal fun Activity.setWindowBackgroundTransparent() {
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // Nulling the decor view background after the window background is set leaves the decor view
    // with no background drawable at all.
    window.decorView.background = null
}

internal fun Activity.enableDisplayCutout() {
    // Cutout modes exist only from API 28, so earlier versions return without changing anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return
    }

    window?.run {
        val layoutParams = attributes
        layoutParams?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Writing the attributes back is what makes the window apply the new cutout mode; changing
        // the object alone does not.
        attributes = layoutParams
    }
}

fun Activity.withReadMediaPermission(
    mediaType: Int,
    onGranted: () -> Unit,
    onDenied: (Array<String>) -> Unit,
    onDisabledRequest: () -> Unit
) {
    val permissions: Array<String>
    // From API 33 only bit 2 of mediaType adds a permission, so a mediaType without that bit gives
    // an empty array. Example: mediaType 3 gives 3 and 2 = 2, which adds READ_MEDIA_IMAGES;
    // mediaType 1 gives an empty array.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val permissionList = mutableListOf<String>()

        // 标志位 2 表示图片
        if (mediaType.and(2) == 2) {
            permissionList += Manifest.permission.READ_MEDIA_IMAGES
        }

        permissions = permissionList.toTypedArray()
    } else {
        permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    checkPermissions(*permissions, onGranted = onGranted, onDenied = onDenied, onDisabledRequest = onDisabledRequest)
}

fun Activity.withWriteStoragePermissionsCompat(
    onGranted: () -> Unit,
    onDenied: (Array<String>) -> Unit,
    onDisabledRequest: () -> Unit
) {
    // WRITE_EXTERNAL_STORAGE is asked for only on API 23 through 29. Below 23 there are no runtime
    // permissions, and from 30 the request is skipped, so in both cases onGranted runs at once.
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..29) {
        checkPermissions(*arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), onGranted = onGranted, onDenied = onDenied, onDisabledRequest = onDisabledRequest)
    } else {
        onGranted()
    }
}

fun Activity.showStatusBar() {
    // Sets the whole visibility value to 0, which drops every other system UI flag as well, not
    // only fullscreen.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
}

fun Activity.hideStatusBar() {
    // Also overwrites every other flag, such as the light-status-bar or layout flags.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
}

/**
 * True when fullscreen is set either as a window flag or as a decor view system UI flag, and false
 * when there is no window.
 */
fun Activity.isFullScreenOn(): Boolean {
    window?.run {
        val winParams = attributes.flags
        val winFlags = decorView.systemUiVisibility
        val flagChecker = SystemUiFlagChecker.instance
        if (flagChecker.isFlagSet(winParams, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            || flagChecker.isFlagSet(winFlags, View.SYSTEM_UI_FLAG_FULLSCREEN)) {
            return true
        }
    }
    return false
}

internal fun Activity.clearSystemUiFlags(flags: Int) {
    setSystemUiFlags(0, flags)
}

internal fun Activity.addSystemUiFlags(flags: Int) {
    setSystemUiFlags(flags, flags)
}

/**
 * Only the bits in mask change: they take their values from flags, and all other bits keep their
 * current values. Example: current 0b1010, flags 0b0001, mask 0b0011 gives 0b1000 or 0b0001 =
 * 0b1001. clearSystemUiFlags passes 0 to turn the masked bits off, and addSystemUiFlags uses the
 * flags as their own mask to turn them on.
 */
internal fun Activity.setSystemUiFlags(flags: Int, mask: Int) {
    val decorView = window?.decorView ?: return
    decorView.systemUiVisibility = (decorView.systemUiVisibility and mask.inv()).or(flags and mask)
}

/**
 * True both while the activity is finishing and after it is destroyed, so callers can skip UI work
 * in either state.
 */
fun Activity.isFinishingOrDestroyed(): Boolean = isFinishing || isDestroyed

fun Activity.setStatusBarTransparent(@ColorInt frontColor: Int?, @ColorInt backgroundColor: Int?) {
    window?.setStatusBarTransparent(frontColor, backgroundColor)
}

fun Activity.fullScreenOnBySystemUiFlags(
    @ColorInt frontColor: Int? = null,
    @ColorInt backgroundColor: Int? = null,
    hideNavigation: Boolean = false
) {
    window?.fullScreenOnBySystemUiFlags(frontColor, backgroundColor, hideNavigation)
}
