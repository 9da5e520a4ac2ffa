/*
 * Picks a window helper once, at construction, by SDK level, and forwards each SystemUiController
 * call to it unchanged.
 */
package ui.display

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.PopupWindow
import ui.container.ViewContainer
import ui.window.LegacyWindowHelper
import ui.window.ModernWindowHelper

/**
 * 按系统版本（SDK 30 及以下 / 以上）委托给对应实现的系统 UI 控制器
 */
class SystemUiDelegate : SystemUiController {
    /**
     * SDK_INT up to R (API 30) uses LegacyWindowHelper; anything newer uses ModernWindowHelper.
     */
    private val delegate: SystemUiController =
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
            LegacyWindowHelper()
        } else {
            ModernWindowHelper()
        }

    override fun applyInsets(context: Context, view: View) {
        delegate.applyInsets(context, view)
    }

    /**
     * Parameter names differ from the interface's, but arguments are forwarded by position, so the
     * second and third values reach the helper as given.
     */
    override fun applyContainerStyle(
        view: View?,
        isFullScreen: Boolean,
        addStatusBarHeight: Boolean,
        container: ViewContainer
    ) {
        delegate.applyContainerStyle(view, isFullScreen, addStatusBarHeight, container)
    }

    override fun hideSystemUi(dialog: Dialog?, popupWindow: PopupWindow?) {
        delegate.hideSystemUi(dialog, popupWindow)
    }

    override fun restoreInsets(context: Context, view: View) {
        delegate.restoreInsets(context, view)
    }
}
