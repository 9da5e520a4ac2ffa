/*
 * Hides and restores the system bars through deprecated visibility flags and FLAG_FULLSCREEN, for
 * the activity window, a dialog or a popup. On request it pads the page container below the status
 * bar.
 */
package ui.window

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import ui.container.ViewContainer
import ui.display.SystemUiController

/**
 * SDK 30 及以下：通过 systemUiVisibility 标志与窗口 FLAG_FULLSCREEN 控制系统栏
 */
class LegacyWindowHelper : SystemUiController {

    /**
     * The layout flags let content sit behind the bars without relayout when they toggle;
     * IMMERSIVE_STICKY hides the bars again after a swipe shows them.
     */
    @Suppress("DEPRECATION")
    private val immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    @Suppress("DEPRECATION")
    override fun applyInsets(context: Context, view: View) {
        // When no activity is behind the context, nothing is changed.
        val window = view.hostWindow(context) ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = immersiveFlags
    }

    @Suppress("DEPRECATION")
    override fun applyContainerStyle(view: View?, activityStyle: Boolean, autoHeight: Boolean, container: ViewContainer) {
        val target = container.containerView ?: return
        if (activityStyle) {
            // Lets this view's content run under the status bar.
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Without autoHeight the top padding is reset to 0; the other sides are kept.
        val top = if (autoHeight) target.context.statusBarHeight() else 0
        target.setPadding(target.paddingLeft, top, target.paddingRight, target.paddingBottom)
    }

    @Suppress("DEPRECATION")
    override fun hideSystemUi(dialog: Dialog?, popup: PopupWindow?) {
        // Dialogs and popups have their own windows, so they need the flags too.
        dialog?.window?.decorView?.systemUiVisibility = immersiveFlags
        popup?.contentView?.systemUiVisibility = immersiveFlags
    }

    @Suppress("DEPRECATION")
    override fun restoreInsets(context: Context, view: View) {
        val window = view.hostWindow(context) ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // VISIBLE is 0, which clears every visibility flag set before.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
