/*
 * Builds the host's title bar on first use and answers the page scripts' questions about its
 * layout. The bar is created lazily, titled and hidden, so whichever of getView, setTitle,
 * setColor or setLoading runs first creates it. The capsule's rectangle is measured from the
 * laid-out capsule view when it has a size, otherwise from fixed dp sizes, and getNavigationInfo
 * wraps it with the status bar and bar heights in px.
 */
package com.syvonix.lib.applet.main

import android.graphics.Color
import android.view.View
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.utils.ColorUtil
import org.json.JSONObject

/**
 * The applet host's title bar and what the pages' scripts are told about it: its height, the
 * capsule's rectangle (wx.getMenuButtonBoundingClientRect) and its style.
 */
class NavigationBarConfig(private val host: AppHost) {

    /**
     * Needs the host's activity to exist on first access; the view starts GONE, so creating it
     * shows nothing yet.
     */
    private val navigationBar: NavigationBar by lazy {
        NavigationBar(host.activity).apply {
            setTitle(host.finAppInfo.appTitle)
            visibility = View.GONE
        }
    }

    private val density: Float
        get() = host.activity.resources.displayMetrics.density

    fun getView(): View = navigationBar

    fun getCapsuleView(): CapsuleView? = host.activity.findViewById<View>(R.id.capsuleView) as? CapsuleView

    /** The bar's height in px (44dp). */
    fun getNavigationBarHeight(): Int = (NAVIGATION_BAR_HEIGHT_DP * density).toInt()

    /**
     * Looks the platform dimen up by name and gives 0 when it is not found, so the rectangle's top
     * then counts from the screen's edge.
     */
    private fun statusBarHeight(): Int {
        val res = host.activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** The capsule's rectangle in dp, as the pages' scripts expect it. */
    fun getMenuButtonBoundingClientRect(): JSONObject {
        val capsule = host.activity.findViewById<View>(R.id.capsuleView)
        val screenWidth = host.activity.resources.displayMetrics.widthPixels / density
        // A capsule that is missing or not yet measured (size 0) falls back to 87x32 dp.
        val width = if (capsule != null && capsule.width > 0) capsule.width / density else CAPSULE_WIDTH_DP
        val height = if (capsule != null && capsule.height > 0) capsule.height / density else CAPSULE_HEIGHT_DP
        // Centres the capsule in the bar below the status bar: with density 3, a 72px status bar
        // and the default height, top = 24 + (44 - 32) / 2 = 30 and bottom 62; on a 1080px-wide
        // screen right = 360 - 7 = 353 and left = 266.
        val top = statusBarHeight() / density + (NAVIGATION_BAR_HEIGHT_DP - height) / 2
        val right = screenWidth - CAPSULE_MARGIN_DP
        return JSONObject()
            .put("width", width.toDouble())
            .put("height", height.toDouble())
            .put("top", top.toDouble())
            .put("bottom", (top + height).toDouble())
            .put("left", (right - width).toDouble())
            .put("right", right.toDouble())
    }

    /** The bar's heights (px) for the page's HTML. */
    fun getNavigationInfo(): String = JSONObject()
        .put("statusBarHeight", statusBarHeight())
        .put("navigationBarHeight", getNavigationBarHeight())
        .put("menuButtonBoundingClientRect", getMenuButtonBoundingClientRect())
        .toString()

    fun toJson(): String = getNavigationInfo()

    fun setTitle(title: String?) {
        navigationBar.setTitle(title)
    }

    /** setNavigationBarColor: the bar's and the status bar's colours; the capsule's buttons follow the front colour. */
    fun setColor(frontColor: String, backgroundColor: String) {
        // Colours that cannot be parsed fall back to black text on a white bar.
        val front = ColorUtil.parseColor(frontColor, Color.BLACK)
        val background = ColorUtil.parseColor(backgroundColor, Color.WHITE)
        navigationBar.setBackgroundColor(background)
        navigationBar.setTitleColor(front)
        // A light front colour gives the "light" button style, anything else "dark"; nothing
        // happens when no capsule view is found.
        getCapsuleView()?.setButtonStyle(if (ColorUtil.isLightColor(front)) "light" else "dark")
        host.activity.updateStatusBar(host.finAppConfig.uiConfig, front, background)
    }

    fun setLoading(show: Boolean) {
        navigationBar.setLoading(show)
    }

    companion object {
        private const val NAVIGATION_BAR_HEIGHT_DP = 44f
        private const val CAPSULE_WIDTH_DP = 87f
        private const val CAPSULE_HEIGHT_DP = 32f
        private const val CAPSULE_MARGIN_DP = 7f
    }
}
