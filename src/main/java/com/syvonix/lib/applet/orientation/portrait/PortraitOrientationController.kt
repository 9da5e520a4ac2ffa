/*
 * Locks the hosting activity to portrait when it is created, unless full-screen mode is on.
 */
package com.syvonix.lib.applet.orientation.portrait

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.isFullScreenOn
import com.syvonix.lib.applet.hooker.HostActivityObserver

internal class PortraitOrientationController(
    appHost: AppHost
) : HostActivityObserver(appHost) {

    /**
     * The base observer setup runs first. In full screen the activity gets FULL_USER instead of
     * being locked to portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate() {
        super.onCreate()
        if (activity.isFullScreenOn()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
