/*
 * Styles a Window's status bar in one of two ways: transparent with content drawn under it, or
 * fullscreen with immersive-sticky bars. Both work out whether dark icons are needed, judging the
 * front colour first and the background colour second. Both overwrite the decor view's whole
 * system UI value, which is how switching from one mode to the other removes the flags the other
 * set. updateStatusBar picks the mode from the screen orientation and the UI config.
 */
@file:JvmName("WindowKt")

package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.utils.ColorUtil
import com.syvonix.lib.applet.utils.DeviceUtil
import com.syvonix.lib.applet.utils.WindowUtil

/**
 * 设置状态栏为透明
 *
 * @receiver Window
 * @param frontColor 状态栏前景颜色
 * @param backgroundColor 状态栏背景颜色
 */
@JvmOverloads
internal fun Window.setStatusBarTransparent(
    @ColorInt frontColor: Int?,
    @ColorInt backgroundColor: Int?,
    drawSystemBarBackgrounds: Boolean = true
) {
    // 清除状态栏和虚拟导航栏的半透明标志
    this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    val sdk = Build.VERSION.SDK_INT
    // statusBarColor takes effect only when the window draws system bar backgrounds; when this is
    // false, the flag is left as it is.
    if (drawSystemBarBackgrounds) {
        this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    if (sdk < Build.VERSION_CODES.N && DeviceUtil.isHuaWei() && !WindowUtil.hasNotchInScreen(this)) {
        // 7.0以下无刘海的华为手机：黑色状态栏，清除系统UI标志
        this.statusBarColor = Color.BLACK
        this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        return
    }

    // A front colour, when given, decides alone: if it is not light, light mode is used and the
    // icons are dark; if it is light, light mode is off whatever the background. Only when there
    // is no front colour does a light background turn light mode on, and with neither colour the
    // result is false. Example: front null and a light background give true.
    val isLightMode = frontColor?.let { !ColorUtil.isLightColor(it) }
            ?: backgroundColor?.let { ColorUtil.isLightColor(it) }
            ?: false

    if (isLightMode) {
        // android6.0以上设置状态栏字体为深色，同时将状态栏设置为透明色。
        if (sdk >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, which is why older versions
            // need the other branch.
            this.statusBarColor = Color.TRANSPARENT
            this.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            // android 6.0以下使用半透明黑色状态栏
            this.statusBarColor = 0x4D000000
            this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    } else {
        // Used for dark mode or when no colours are given: the bar is transparent and the layout
        // is fullscreen, so content runs under the status bar and the default light icons stay.
        this.statusBarColor = Color.TRANSPARENT
        this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}

/**
 * Unlike setStatusBarTransparent, this never sets statusBarColor or adds window flags; apart from
 * clearing the translucent flags, it builds and writes a single systemUiVisibility value.
 */
@JvmOverloads
internal fun Window.fullScreenOnBySystemUiFlags(
    @ColorInt frontColor: Int? = null,
    @ColorInt backgroundColor: Int? = null,
    hideNavigation: Boolean = false
) {
    this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    // IMMERSIVE_STICKY lets a swipe show the hidden bars for a moment before they hide again. With
    // hideNavigation, the navigation bar is also hidden and content is laid out under it.
    var flags =
        if (hideNavigation) {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }

    // Light mode is possible only from API 23 and outside the pre-API-24 case that DeviceUtil and
    // WindowUtil single out, which here can only be API 23. Colours are judged in the same order
    // as in setStatusBarTransparent. With no colours, the decor view's current LIGHT_STATUS_BAR
    // bit is kept, because the whole value is replaced below.
    val isLightMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        !(Build.VERSION.SDK_INT < Build.VERSION_CODES.N && DeviceUtil.isHuaWei() && !WindowUtil.hasNotchInScreen(this))) {
        frontColor?.let { !ColorUtil.isLightColor(it) }
            ?: backgroundColor?.let { ColorUtil.isLightColor(it) }
            ?: (decorView.systemUiVisibility.and(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    } else {
        false
    }

    if (isLightMode) {
        flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    // Replaces every system UI flag, so any flag outside this set, such as one added by
    // addSystemUiFlags, is dropped.
    this.decorView.systemUiVisibility = flags
}

@JvmOverloads
internal fun Window.updateStatusBar(
    context: Context,
    uiConfig: FinAppConfig.UIConfig?,
    @ColorInt frontColor: Int?,
    @ColorInt backgroundColor: Int?,
    drawSystemBarBackgrounds: Boolean = true,
    hideNavigationIfFullscreen: Boolean = false
) {
    // Fullscreen is used only in landscape, and then only when there is no config or the config
    // has isHideLandscapeStatusBar set. Portrait always gets the transparent bar, and
    // drawSystemBarBackgrounds only reaches the transparent route.
    if (context.screenOrientation() == Configuration.ORIENTATION_LANDSCAPE && (uiConfig == null || uiConfig.isHideLandscapeStatusBar)) {
        fullScreenOnBySystemUiFlags(frontColor, backgroundColor, hideNavigationIfFullscreen)
    } else {
        this.setStatusBarTransparent(frontColor, backgroundColor, drawSystemBarBackgrounds)
    }
}
