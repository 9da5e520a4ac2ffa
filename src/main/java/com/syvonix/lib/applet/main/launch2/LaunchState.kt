/*
 * Shared base for the cold and hot launch states. onCreate sends the "start" event stamped with
 * the applet's start time, and reportLaunch sends the launch start and done events and refreshes
 * the favorite state.
 */
package com.syvonix.lib.applet.main.launch2

import com.syvonix.lib.applet.favorite.FavoriteManager
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState

internal abstract class LaunchState(host: Host) : AbsFinAppletState(host) {

    override fun onCreate() {
        super.onCreate()
        host.hostRuntime().onFinAppletEvent(
            "start",
            null,
            finAppInfo.startTime,
            false
        )
    }

    fun reportLaunch() {
        // report Applet start launch & home page ready
        hostRuntime.onFinAppletEvent(
            "launch_applet_start", null, finAppInfo.launchTime
        )
        hostRuntime.onFinAppletEvent(
            "launch_applet_done"
        )
        FavoriteManager.instance.refreshFavoriteState(host)
    }
}
