/*
 * Resumes an applet already loaded in this process. After LaunchState sends its start event, it
 * reports the launch only if the offline web content, the service or the page is ready.
 */
package com.syvonix.lib.applet.main.launch2

import com.syvonix.lib.applet.main.host.Host

@Suppress("DEPRECATION")
internal class HotStartState(host: Host) : LaunchState(host) {

    override fun onCreate() {
        super.onCreate()
        hotLaunch()
    }

    private fun hotLaunch() {
        if (finAppInfo.isOfflineWeb) {
            if (eventQueue.isOfflineWebReady()) {
                reportLaunch()
                finContext.onAppHotLaunchStart()
                eventQueue.startSuccess("hot_start", "", null)
            }
            return
        }

        // Games complete the start at once, while other applets mark the page manager and the
        // event queue as a hot start.
        if (eventQueue.isServiceReady() || eventQueue.isPageReady()) {
            reportLaunch()
            finContext.onAppHotLaunchStart()
            if (finAppInfo.isGame) {
                eventQueue.startSuccess("hot_start", "", null)
            } else {
                pageManager?.setHotStart(true)
                eventQueue.setHotStart(true)
            }
        }
    }
}
