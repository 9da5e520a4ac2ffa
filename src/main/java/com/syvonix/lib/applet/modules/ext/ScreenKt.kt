/*
 * Gives the usable applet width and height in pixels, taken from the measured size of the
 * activity's content view or the host container. Each getter falls back to the full display size
 * when that measurement is 0, which happens before layout. The Host variants return the configured
 * float-window size whenever float mode is on.
 */
package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.view.View
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.host.Host

/**
 * 获取applet屏幕高度，取内容视图的测量高度
 */
val Activity.appScreenHeight: Int
    get() {
        val contentView = findViewById<View>(android.R.id.content)
        // A missing content view is treated the same as an unmeasured one.
        val screenHeight = contentView?.measuredHeight ?: 0
        //如果视图尚未测量完成screenHeight为0，使用系统屏幕高度
        return if (screenHeight == 0) {
            resources.displayMetrics.heightPixels
        } else {
            screenHeight
        }
    }

/**
 * Width counterpart of appScreenHeight, with the same fallback to the display width.
 */
val Activity.appScreenWidth: Int
    get() {
        val contentView = findViewById<View>(android.R.id.content)
        val screenWidth = contentView?.measuredWidth ?: 0
        //如果视图尚未测量完成screenWidth为0，使用系统屏幕宽度
        return if (screenWidth == 0) {
            resources.displayMetrics.widthPixels
        } else {
            screenWidth
        }
    }

internal val Host.floatAppScreenHeight: Int
    get() {
        // When uiConfig is null, this is null, so the float-window branch is skipped.
        val floatWindowConfig: FinAppConfig.UIConfig.FloatWindowConfig? = finAppConfig.uiConfig?.floatWindowConfig
        if (floatWindowConfig != null && floatWindowConfig.floatMode) {
            return floatWindowConfig.height
        }
        // Padding is subtracted so that only the container's inner area counts.
        val height = container.measuredHeight - container.paddingTop - container.paddingBottom
        return if (height != 0) {
            height
        } else {
            activity.resources.displayMetrics.heightPixels
        }
    }


internal val Host.floatAppScreenWidth: Int
    get() {
        val floatWindowConfig: FinAppConfig.UIConfig.FloatWindowConfig? = finAppConfig.uiConfig?.floatWindowConfig
        if (floatWindowConfig != null && floatWindowConfig.floatMode) {
            return floatWindowConfig.width
        }
        // Left and right padding are removed, matching how the height getter treats top and
        // bottom.
        val width = container.measuredWidth - container.paddingLeft - container.paddingRight
        return if (width != 0) {
            width
        } else {
            activity.resources.displayMetrics.widthPixels
        }
    }
