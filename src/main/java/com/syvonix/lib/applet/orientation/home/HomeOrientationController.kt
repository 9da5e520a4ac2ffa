/*
 * Applies the applet's orientation on the home screen and registers itself as the host's event
 * listener. When full-screen mode is on, requested orientation changes are skipped.
 */
package com.syvonix.lib.applet.orientation.home

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.isFullScreenOn
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.hooker.AdaptiveLayoutObserver
import com.syvonix.lib.applet.page.TabBarPage

internal class HomeOrientationController(
    private val host: AppHost
) : AdaptiveLayoutObserver(host.activity), Host.HostEventListener {

    /**
     * A null orientation falls back to "portrait". Padding is recalculated after the orientation
     * is set, so the layout matches the new orientation.
     */
    override fun applyOrientation(orientation: String?, appPage: TabBarPage) {
        if (activity.isFullScreenOn()) {
            return
        }
        setOrientation(orientation ?: "portrait")
        updatePadding()
    }

    /**
     * The listener is registered before the orientation is set. Whether full screen is on or not,
     * the requested orientation ends up as SCREEN_ORIENTATION_FULL_USER.
     */
    override fun onCreate() {
        host.setHostEventListener(this)
        if (activity.isFullScreenOn()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
    }
}
