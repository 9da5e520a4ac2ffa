/*
 * Measures keyboard height with two one-pixel-wide, full-height popup windows, one resized for the
 * input method and one not. show() displays the resizable window and listens to its layout. Each
 * layout change re-shows the other window, and that window's first layout compares the two bottoms
 * and passes the difference to dispatchHeightChange. dismiss() hides both windows and stops
 * listening, so no further measurements happen.
 */
package com.syvonix.lib.applet.utils.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.syvonix.lib.applet.modules.ext.cast

/**
 * @Desc: PopupWindow 键盘高度提供类
 *
 */
class PopupHeightProvider : AbstractKeyboardProvider {

    /**
     * Optional factory for both windows and receiver of the raw measurements; every use is a
     * null-safe call, with inline defaults when it is absent.
     */
    private var provider: PopupFactory? = null

    /**
     * Reference window: with INPUT_METHOD_NOT_NEEDED it is not resized for the keyboard, so its
     * bottom stays at full height.
     */
    private val rulerPopWindow: PopupWindow

    /**
     * Configured with SOFT_INPUT_ADJUST_RESIZE and INPUT_METHOD_NEEDED, so its content shrinks
     * while the keyboard is shown; its layout changes drive each measurement.
     */
    private val inputPopWindow: PopupWindow

    private val layoutListener: LayoutChangeListener

    constructor(activity: Activity) : super(activity) {

        // Width 1, with no touch and no focus, keeps the window from being seen or from taking
        // input away from the page.
        rulerPopWindow = provider?.createRulerPopWindow(activity)
            ?: PopupWindow(activity).apply {
                contentView = View(activity)
                setBackgroundDrawable(null)
                width = 1
                height = WindowManager.LayoutParams.MATCH_PARENT
                inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                isTouchable = false
                isOutsideTouchable = false
                isFocusable = false
            }

        inputPopWindow = provider?.createInputPopWindow(activity)
            ?: PopupWindow(activity).apply {
                contentView = View(activity)
                setBackgroundDrawable(null)
                width = 1
                height = WindowManager.LayoutParams.MATCH_PARENT
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                isTouchable = false
                isOutsideTouchable = false
                isFocusable = false
            }

        layoutListener = LayoutChangeListener(activity)
    }

    /**
     * Only the input window is shown here; the ruler first appears after the input window's first
     * layout change.
     */
    fun show() {
        inputPopWindow.showAtLocation(getDecorView(), Gravity.START or Gravity.BOTTOM, 0, 0)
        inputPopWindow.contentView.addOnLayoutChangeListener(layoutListener)
    }

    fun dismiss() {
        dismissAll()
    }

    /**
     * Removing the listener keeps a late layout of the input window from showing the ruler again
     * after dismissal.
     */
    fun dismissAll() {
        if (rulerPopWindow.isShowing) {
            rulerPopWindow.dismiss()
        }
        inputPopWindow.dismiss()
        inputPopWindow.contentView.removeOnLayoutChangeListener(layoutListener)
    }

    /**
     * Uses the activity that built the ruler's content view, so both windows anchor to the same
     * decor view.
     */
    private fun getDecorView(): View {
        return rulerPopWindow.contentView.context.cast<Activity>().window.decorView
    }

    inner class LayoutChangeListener(private val activity: Activity) : View.OnLayoutChangeListener {

        /**
         * Reused by every measurement instead of being allocated per layout.
         */
        private val rulerRect = Rect()
        private val inputRect = Rect()

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (v == null) {
                return
            }

            // showAtLocation does nothing for a window that is already showing, so the ruler is
            // dismissed first to force a new show and a fresh layout.
            if (rulerPopWindow.isShowing) {
                rulerPopWindow.dismiss()
            }
            // Returns before attaching a window to an activity that is going away; the ruler then
            // stays dismissed.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            rulerPopWindow.showAtLocation(getDecorView(), Gravity.START or Gravity.BOTTOM, 0, 0)
            // One-shot listener: it removes itself on the ruler's first layout, so each
            // input-window layout yields at most one measurement.
            rulerPopWindow.contentView.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    if (v == null) {
                        return
                    }

                    rulerPopWindow.contentView.removeOnLayoutChangeListener(this)

                    rulerPopWindow.contentView.getGlobalVisibleRect(rulerRect)
                    inputPopWindow.contentView.getGlobalVisibleRect(inputRect)
                    // Example: a ruler bottom of 2340 and an input bottom of 1500 give 840,
                    // reported as shown; equal bottoms give 0, reported as hidden.
                    val keyboardHeight = rulerRect.bottom - inputRect.bottom
                    dispatchHeightChange(
                        keyboardHeight,
                        activity.resources.configuration.orientation,
                        keyboardHeight > 0
                    )

                    provider?.run {
                        onKeyboardLayout(v, inputRect.bottom, rulerRect.bottom)
                    }
                }
            })
        }
    }

    /**
     * Builds the same two window setups as the inline defaults and receives each measurement's raw
     * bottoms through onKeyboardLayout, whose body here is empty.
     */
    class PopupFactory {

        fun createRulerPopWindow(activity: Activity): PopupWindow {
            return PopupWindow(activity).apply {
                contentView = View(activity)
                setBackgroundDrawable(null)
                width = 1
                height = WindowManager.LayoutParams.MATCH_PARENT
                inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                isTouchable = false
                isOutsideTouchable = false
                isFocusable = false
            }
        }

        fun createInputPopWindow(activity: Activity): PopupWindow {
            return PopupWindow(activity).apply {
                contentView = View(activity)
                setBackgroundDrawable(null)
                width = 1
                height = WindowManager.LayoutParams.MATCH_PARENT
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                isTouchable = false
                isOutsideTouchable = false
                isFocusable = false
            }
        }

        fun onKeyboardLayout(v: View, inputBottom: Int, rulerBottom: Int) {

        }
    }

    companion object

}
