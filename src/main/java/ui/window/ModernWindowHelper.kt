/*
 * Hides and restores the system bars through WindowInsetsController for the activity window, a
 * dialog or a popup. On request it pads the page container below the status bar.
 */
package ui.window

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.PopupWindow
import ui.container.ViewContainer
import ui.display.SystemUiController

/**
 * SDK 31 及以上：通过 WindowInsetsController 隐藏/显示系统栏
 */
class ModernWindowHelper : SystemUiController {

    override fun applyInsets(context: Context, view: View) {
        val window = view.hostWindow(context) ?: return
        // Content is drawn edge to edge, under where the bars were.
        window.setDecorFitsSystemWindows(false)
        window.insetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            // A swipe shows the bars for a while; they then hide again on their own.
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun applyContainerStyle(view: View?, activityStyle: Boolean, autoHeight: Boolean, container: ViewContainer) {
        val target = container.containerView ?: return
        // When autoHeight is false the top padding is reset to 0; the other sides are kept.
        val top = if (autoHeight) target.context.statusBarHeight() else 0
        target.setPadding(target.paddingLeft, top, target.paddingRight, target.paddingBottom)
    }

    override fun hideSystemUi(dialog: Dialog?, popup: PopupWindow?) {
        // A missing window or controller skips that target.
        dialog?.window?.insetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        popup?.contentView?.windowInsetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun restoreInsets(context: Context, view: View) {
        val window = view.hostWindow(context) ?: return
        window.setDecorFitsSystemWindows(true)
        // The swipe behaviour set earlier is left as it is.
        window.insetsController?.show(WindowInsets.Type.systemBars())
    }
}
