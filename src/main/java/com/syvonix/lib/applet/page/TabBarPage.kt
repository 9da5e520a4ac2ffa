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
        if (tabBar != null) {
            val gravity = if (isTopTabBar()) Gravity.TOP else Gravity.BOTTOM
            addView(tabBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity))
        }
    }

    fun isTabBarPage(): Boolean = tabBar != null

    fun isTopTabBar(): Boolean = appConfig.isTopTabBar()

    /** The tab bar's height while it shows, else 0. */
    fun getRealTabBarHeight(): Int = if (tabBar != null && tabBar.visibility == View.VISIBLE) tabBar.height else 0
}
