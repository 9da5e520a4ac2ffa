/*
 * Provides a full-screen overlay that holds a draggable "vConsole" button and, once created, a
 * full-size web view beneath it. The manager pushes top and bottom insets through `setInsets`.
 * These bound the drag clamps, the margin set by `updateBtnLayout` and the posted correction in
 * `setInsets`. Touches reach a `ViewDragHelper` through `onInterceptTouchEvent` and
 * `onTouchEvent`, and each drag step rewrites the button's layout params as margins so its place
 * survives relayout. The button starts INVISIBLE and is revealed only by `setInsets` with
 * `animate` true while the web view is not visible.
 */
package com.syvonix.lib.applet.page.view.console

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.dip
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.page.view.webview.HostWebViewClient
import com.syvonix.lib.applet.utils.ViewUtils
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
internal class VConsoleView(
    private val host: Host
) : FrameLayout(host.activity) {

    /**
     * The last insets from `setInsets`, in pixels, read by the clamps and by `updateBtnLayout`.
     */
    private var insetTop = 0
    private var insetBottom = 0

    val vConsoleBtn = TextView(context).apply {
        visibility = View.INVISIBLE
        setBackgroundResource(R.drawable.fin_applet_btn_console)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setTextColor(Color.WHITE)
        text = "vConsole"
    }
    /**
     * Read once in `init` for the first layout; later values feed the clamps, `updateBtnLayout`
     * and `setInsets`.
     */
    internal var vConsoleBtnMarginBottom = dip(15)
    /**
     * Lets the dragged button overhang every edge by this many pixels.
     */
    private val margin = dip(10.5f)
    var vConsoleWebView: FinWebView? = null

    init {
        val lp = LayoutParams(
            dip(106), dip(48)
        )
        lp.gravity = Gravity.BOTTOM or Gravity.END
        lp.bottomMargin = vConsoleBtnMarginBottom
        addView(vConsoleBtn, lp)
    }

    private val dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child == vConsoleBtn
        }

        // A positive range on each axis lets the helper start a drag even though the button
        // consumes clicks.
        override fun getViewHorizontalDragRange(child: View): Int {
            return 1
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return 1
        }

        // Keeps `left` within [-margin, width - child.width + margin], e.g. width 1080, button 318
        // and margin 32 give [-32, 794].
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return max(
                -margin,
                min(left, width - child.width + margin)
            )
        }

        // The bottom limit keeps clear max(insetBottom - margin, vConsoleBtnMarginBottom), e.g.
        // height 2000, button 144, insetBottom 150, margin 32 and bottom margin 45 give 2000 - 144
        // - 118 = 1738.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return max(
                -margin + insetTop,
                min(
                    top,
                    height - child.height - max(insetBottom - margin, vConsoleBtnMarginBottom)
                )
            )
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            // Gravity BOTTOM with explicit left and bottom margins keeps the dragged position
            // through the next layout pass instead of snapping back to the end edge.
            if (changedView == vConsoleBtn) {
                val layoutParams = vConsoleBtn.layoutParams as LayoutParams
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.leftMargin = vConsoleBtn.left
                layoutParams.bottomMargin = height - vConsoleBtn.bottom
            }
        }
    })

    fun createWebView(): FinWebView {
        // Created GONE and transparent; the manager makes it visible later.
        val webView = VConsoleWebView(context, host.finAppConfig, host.finAppInfo.isDisableTbs)
        webView.visibility = View.GONE
        webView.getWebView().setBackgroundColor(0)
        vConsoleWebView = webView
        webView.webViewClient = HostWebViewClient(host, null)
        // Index 0 puts the web view under the button, so the button stays drawn on top.
        addView(webView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return webView
    }

    fun updateBtnLayout() {
        val layoutParams = vConsoleBtn.layoutParams as LayoutParams
        // Moves the button back to the end edge, discarding any horizontal drag.
        layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        layoutParams.bottomMargin = max(insetBottom - margin, vConsoleBtnMarginBottom)
        vConsoleBtn.layoutParams = layoutParams
    }

    fun setInsets(insetTop: Int, insetBottom: Int, animate: Boolean) {
        this.insetTop = insetTop
        this.insetBottom = insetBottom

        if (animate) {
            // Posted so height and button bounds are measured; a height of 0 skips the whole pass,
            // including the reveal.
            post(object : Runnable {
                override fun run() {
                    val hh = height
                    if (hh == 0) {
                        return
                    }
                    val lp = vConsoleBtn.layoutParams as LayoutParams
                    // The largest bottom margin that keeps the button below the top inset, e.g.
                    // 2000 - 100 - 144 + 32 = 1788.
                    val h = hh - insetTop - vConsoleBtn.height + margin
                    if (lp.bottomMargin > h) {
                        lp.bottomMargin = max(h, vConsoleBtnMarginBottom)
                        vConsoleBtn.layoutParams = lp
                    }
                    if (vConsoleBtn.bottom > h - insetBottom) {
                        // Falls back to the same bottom margin `updateBtnLayout` uses.
                        lp.bottomMargin = max(this@VConsoleView.insetBottom - margin, vConsoleBtnMarginBottom)
                        vConsoleBtn.layoutParams = lp
                    }
                    // The button appears only while the console web view is not showing.
                    if (vConsoleWebView?.visibility != View.VISIBLE) {
                        vConsoleBtn.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dragHelper.processTouchEvent(event)
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // In component mode, on ACTION_DOWN, the view returned by `ViewUtils.findParent` is asked
        // not to intercept, so an enclosing scroller cannot take the drag.
        if (host.isComponent && event != null && event.action == MotionEvent.ACTION_DOWN) {
            ViewUtils.findParent(this)?.requestDisallowInterceptTouchEvent(true)
        }
        // The helper decides whether to take the gesture from the children; `tryCaptureView` only
        // ever captures the button.
        return dragHelper.shouldInterceptTouchEvent(event)
    }

    class VConsoleWebView(
            context: Context,
            finAppConfig: FinAppConfig,
            disableTbs: Boolean?
    ) : FinWebView(context, finAppConfig, false, disableTbs) {
        override fun tag(): String {
            return "VConsoleWebView"
        }
    }

}
