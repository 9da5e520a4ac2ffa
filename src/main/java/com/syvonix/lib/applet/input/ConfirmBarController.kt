/*
 * Shows a confirm bar pinned to the bottom of the given FrameLayout whenever the keyboard is up,
 * and hides it on release. The bar is created lazily from the layout's context, gets its callback
 * first and is then added with bottom gravity. setRotation makes the container visible and has the
 * bar sit above the keyboard. PageConfirmCallback clears the page's text input on confirm and
 * supplies the bottom tab bar height that the bar subtracts from its margin.
 */
package com.syvonix.lib.applet.input

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.TabBarPage

internal class ConfirmBarController(
    pageCore: PageCore,
    private val textAreaConfirmBarLayout: FrameLayout
) : PlayerController {

    private val contextLazy = lazy { textAreaConfirmBarLayout.context }

    private val confirmBarLazy = lazy { TextAreaConfirmBar(resolveContext()) }


    init {
        // The callback is set before any setRotation call, so the first updateBottomMargin can
        // already subtract the tab bar height.
        resolveConfirmBar().callback = PageConfirmCallback(pageCore)

        resolveConfirmBar().also {
            // These must be FrameLayout.LayoutParams, because
            // TextAreaConfirmBar.updateBottomMargin casts its layoutParams to that type to set
            // bottomMargin.
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.BOTTOM
            textAreaConfirmBarLayout.addView(it, lp)
        }
    }

    override fun setRotation(keyboardHeight: Int) {
        textAreaConfirmBarLayout.visibility = View.VISIBLE
        resolveConfirmBar().updateBottomMargin(keyboardHeight)
    }

    override fun release() {
        textAreaConfirmBarLayout.visibility = View.GONE
        resolveConfirmBar().reset()
    }

    /**
     * Returns the bar's current height while the container is VISIBLE and 0 otherwise; before the
     * first layout the height is also 0.
     */
    override val width: Int
        get() = if (textAreaConfirmBarLayout.visibility == View.VISIBLE) {
            resolveConfirmBar().height
        } else {
            0
        }

    override val height2: Int
        get() {
        val width = this.width
        return if (width > 0) {
            width
        } else {
            // Falls back to 49dp when width is 0, whether the bar is hidden or not yet measured,
            // so callers always get a nonzero size.
            dipToPx(resolveContext(), 49)
        }
    }

    override val renderer: TextAreaConfirmBar
        get() = resolveConfirmBar()

    private fun resolveContext(): Context {
        return contextLazy.value
    }

    private fun resolveConfirmBar(): TextAreaConfirmBar {
        return confirmBarLazy.value
    }


    class PageConfirmCallback(
        private val pageCore: PageCore
    ) : TextAreaConfirmBar.ConfirmBarCallback {

        override fun onConfirm() {
            pageCore.textEditorManager.clearInput()
        }

        override fun getBarHeight(): Int {
            var barHeight = 0
            val page = pageCore.page
            // The !! below is only reached when tabBarHeight is positive, which can only happen
            // after the TabBarPage check succeeds.
            val tabBarHeight = if (page is TabBarPage) {
                page.getRealTabBarHeight()
            } else {
                0
            }
            // A bottom tab bar of 150px yields 150; a top tab bar or a non-tab page yields 0.
            if (tabBarHeight > 0 && !page!!.appConfig.isTopTabBar()) {
                barHeight = tabBarHeight
            }
            return barHeight
        }

    }
}
