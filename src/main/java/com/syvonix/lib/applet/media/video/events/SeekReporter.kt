/*
 * After a seek, sends an onVideoSeeked event to the WebView with the player id and the current
 * position divided by 1000. The position is read when the callback runs.
 */
package com.syvonix.lib.applet.media.video.events

import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class SeekReporter(private val pageCore: PageCore): VideoPlayer.SeekListener {

    override fun onSeeked(player: VideoPlayer) {
        val params = JSONObject().put("eventName", "onVideoSeeked")
                .put("videoPlayerId", player.getPlayerId())
                .put("position", player.getCurrentPosition() / 1000)
                .toString()
        pageCore.sendToWebView("custom_event_onVideoEvent", params)
    }
}
