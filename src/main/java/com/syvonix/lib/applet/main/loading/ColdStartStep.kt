/*
 * A cold-start step that shows the game view on the main thread and then reports a successful cold
 * start.
 */
package com.syvonix.lib.applet.main.loading

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.MainHandler

/**
 * 冷启动.
 */
internal class ColdStartStep(host: Host) : BaseLaunchStep(host) {

    override fun onCreate() {
        super.onCreate()
        MainHandler.get().post {
            // The host activity must be a FinAppHomeActivity, or this cast throws.
            val activity = activity as FinAppHomeActivity
            GameManager
                .get(activity)
                .show()
            eventQueue.startSuccess("cold_start", "", null)
        }
    }
}
