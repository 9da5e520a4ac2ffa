/*
 * Throttles time updates to at most one onVideoTimeUpdate event per 250 ms for each reporter. It
 * divides both times by 1000 as floats, so 1500 becomes 1.5.
 */
package com.syvonix.lib.applet.media.video.events

import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class TimeUpdateReporter(private val pageCore: PageCore): VideoPlayer.TimeUpdateListener {

    /**
     * This starts at 0, so the first positive update always passes the throttle.
     */
    private var lastReportTime = 0L

    override fun onTimeUpdate(player: VideoPlayer, currentTime: Int, duration: Int) {
        // Updates at zero or earlier are dropped.
        if (currentTime <= 0) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastReportTime < 250) {
            return
        }
        lastReportTime = currentTimeMillis
        val params = JSONObject().put("eventName", "onVideoTimeUpdate")
                .put("duration", duration.div(1000f))
                .put("currentTime", currentTime.div(1000f))
                .put("videoPlayerId", player.getPlayerId())
                .toString()
        pageCore.sendToWebView("custom_event_onVideoEvent", params)
    }

    companion object
}
