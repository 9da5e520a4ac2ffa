/*
 * Extends PageView and, when a tab bar view is given, adds it over the page, pinned to the top or
 * bottom. Badge, text and style calls reach the view only when it is a TabBar, while visibility
 * calls work on any view. The page also keeps the message shown before it is left. The more button
 * gives the host's capsule handler either the whole click or a picked registered item.
 */
package com.syvonix.lib.applet.page

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.service.AppServiceView

/**
 * A page of the applet's tab bar: the page with the tab bar view at the top or the bottom, as the
 * app config places it.
 */
@SuppressLint("ViewConstructor")
internal class TabBarPage(
    activity: FragmentActivity,
    host: Host,
    pagePath: String,
    webApisManager: WebApisManager,
    appService: AppServiceView,
    openType: String,
    private val tabBar: View?
) : PageView(activity, host, pagePath, webApisManager, appService, openType) {

    init {
        // A null tab bar leaves a plain page: every later tab bar call does nothing and its height
        // reads 0.
        if (tabBar != null) {
            val gravity = if (isTopTabBar()) Gravity.TOP else Gravity.BOTTOM
            // Added after the page's own children, so the bar draws above them at full width and
            // wrapped height.
            addView(tabBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity))
        }
    }

    fun isTabBarPage(): Boolean = tabBar != null

    /** Lays the page out again after its embedded video went into or out of fullscreen. */
    fun refreshLayout() {
        requestLayout()
    }

    /** The tab bar hides while the page's embedded video is fullscreen. */
    fun refreshTabBar() {
        // Reads pageCore's flag when called, so call it after the video's fullscreen state has
        // changed.
        tabBar?.visibility = if (pageCore.isVideoEmbeddedFullScreen) View.GONE else View.VISIBLE
    }

    /** A video fullscreen over the page hides the tab bar, which shows again when it leaves. */
    fun updateFullscreenState(fullscreen: Boolean, hideTabBar: Boolean) {
        // E.g. fullscreen true with hideTabBar false keeps the bar showing; only both true hide
        // it.
        tabBar?.visibility = if (fullscreen && hideTabBar) View.GONE else View.VISIBLE
    }

    fun isTopTabBar(): Boolean = appConfig.isTopTabBar()

    /**
     * Null when the view is not a TabBar, which skips the badge, text and style calls.
     */
    private val bar: com.syvonix.lib.applet.page.view.TabBar? get() = tabBar as? com.syvonix.lib.applet.page.view.TabBar

    fun setBadge(index: Int, text: String?) {
        bar?.setBadge(index, text)
    }

    fun setRedDot(index: Int, show: Boolean) {
        // A red dot is an empty badge text, and null clears whatever badge the tab had.
        bar?.setBadge(index, if (show) "" else null)
    }

    /** A tab's text (null keeps it); this tab bar draws no icons. */
    fun setItem(index: Int, text: String?, iconPath: String, selectedIconPath: String) {
        if (text != null) bar?.setText(index, text)
    }

    fun setVisible(visible: Boolean, animation: Boolean) {
        tabBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setStyle(color: String, selectedColor: String, backgroundColor: String, borderStyle: String) {
        bar?.setStyle(color, selectedColor, backgroundColor)
    }

    /** The message asked before the page is left by navigateBack, null when none is asked. */
    var alertBeforeUnload: String? = null
        private set

    fun enableAlertBeforeUnload(message: String) {
        alertBeforeUnload = message
    }

    fun disableAlertBeforeUnload() {
        alertBeforeUnload = null
    }

    /** The tab bar's height while it shows, else 0. */
    fun getRealTabBarHeight(): Int = if (tabBar != null && tabBar.visibility == View.VISIBLE) tabBar.height else 0

    // called by ColdStartState
    /**
     * The capsule's "more" button: the host's own more action when its capsule handler has one,
     * otherwise the items the host registered for this applet, in a list; a picked item goes back to
     * the handler with the page's path.
     */
    fun showMoreMenu() {
        // Without a capsule handler the button does nothing.
        val handler = com.syvonix.lib.applet.client.FinAppProcessClient.capsuleHandler ?: return
        val appId = host.finAppInfo.appId
        // Checks by reflection whether the handler's class overrides onMoreButtonClick; if it
        // does, the host takes the whole click and the registered items are never listed.
        if (com.syvonix.lib.applet.utils.ReflectUtils.isOverrideMethod(handler, "onMoreButtonClick")) {
            handler.onMoreButtonClick(host.activity, appId, com.syvonix.lib.applet.sdk.api.CapsuleHandler.MoreButtonClickHandler(host))
            return
        }
        // Disabled items are dropped before the list is built; an empty or null result shows
        // nothing.
        val items = handler.getRegisteredMoreMenuItems(host.activity, appId)?.filter { it.isEnable }
        if (items.isNullOrEmpty()) return
        // The tapped index refers to the same filtered list the titles came from, so items[which]
        // is the tapped item.
        android.app.AlertDialog.Builder(host.activity)
            .setItems(items.map { it.title }.toTypedArray()) { _, which ->
                handler.onRegisteredMoreMenuItemClicked(
                    host.activity, appId, currentPath, items[which].id, null, null,
                    object : com.syvonix.lib.applet.sdk.api.IAppletHandler.IAppletCallback {
                        // The item's success, failure or cancel is not acted on here.
                        override fun onSuccess(result: org.json.JSONObject?) {}
                        override fun onFailure() {}
                        override fun onCancel() {}
                    }
                )
            }
            .show()
    }
}
