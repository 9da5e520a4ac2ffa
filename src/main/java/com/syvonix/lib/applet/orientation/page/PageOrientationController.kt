/*
 * Maps a page's orientation string onto the activity's requested orientation. While full-screen
 * mode is on, the orientation is held at FULL_USER and page requests are ignored.
 */
package com.syvonix.lib.applet.orientation.page

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.isFullScreenOn
import com.syvonix.lib.applet.hooker.HostActivityObserver
import com.syvonix.lib.applet.page.TabBarPage

internal class PageOrientationController(
    appHost: AppHost
) : HostActivityObserver(appHost) {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun applyOrientation(orientation: String?, appPage: TabBarPage) {
        if (activity.isFullScreenOn()) {
            return
        }

        // For example, "landscape" becomes USER_LANDSCAPE and "auto" becomes USER. Any other
        // value, including null, locks the screen to portrait.
        when (orientation) {
            "landscape" -> activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            "auto" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            else -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * The base setup runs first. Outside full screen, the orientation is left unchanged until
     * applyOrientation is called.
     */
    override fun onCreate() {
        super.onCreate()
        if (activity.isFullScreenOn()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
    }
}
