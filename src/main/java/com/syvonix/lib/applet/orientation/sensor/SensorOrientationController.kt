/*
 * Lets the hosting activity follow the device orientation once it is created.
 */
package com.syvonix.lib.applet.orientation.sensor

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.isFullScreenOn
import com.syvonix.lib.applet.hooker.HostActivityObserver

internal class SensorOrientationController(
    appHost: AppHost
) : HostActivityObserver(appHost) {

    /**
     * In full-screen mode the orientation is FULL_USER; otherwise it is USER.
     */
    override fun onCreate() {
        super.onCreate()
        if (activity.isFullScreenOn()) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}
