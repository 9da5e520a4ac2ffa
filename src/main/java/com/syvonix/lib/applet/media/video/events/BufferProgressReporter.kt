/*
 * Forwards buffer progress from a VideoPlayer to the page's WebView as an onVideoProgress event on
 * the custom_event_onVideoEvent channel. The event carries the player id and the buffered
 * percentage, passed through unchanged.
 */
package com.syvonix.lib.applet.media.video.events

import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class BufferProgressReporter(private val pageCore: PageCore): VideoPlayer.BufferListener {

    override fun onBufferProgress(player: VideoPlayer, percentage: Int) {
        val params = JSONObject()
                .put("eventName", "onVideoProgress")
                .put("videoPlayerId", player.getPlayerId())
                .put("buffered", percentage)
                .toString()
        pageCore.sendToWebView("custom_event_onVideoEvent", params)
    }

    companion object
}
