/*
 * Maps playback state codes to WebView events, adds the player id to the chosen event and sends it
 * on custom_event_onVideoEvent. Codes not listed send nothing.
 */
package com.syvonix.lib.applet.media.video.events

import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class StateReporter(private val pageCore: PageCore): VideoPlayer.StateListener {

    override fun onStateChanged(player: VideoPlayer, playbackState: Int) {
        val params = when (playbackState) {
            // State 2 sends onVideoWaiting first and then onVideoPreloadedMetaData, so the page
            // sees both events in that order.
            2 -> {
                InfoReporter.sendWaiting(pageCore, player)
                JSONObject().put("eventName", "onVideoPreloadedMetaData")
            }
            3 -> {
                JSONObject().put("eventName", "onVideoLoadedMetaData")
                        .put("width", player.getVideoWidth())
                        .put("height", player.getVideoHeight())
                        .put("duration", player.getDuration() / 1000f)
            }
            4 -> {
                JSONObject().put("eventName", "onVideoPlay")
            }
            // Codes 5 and 6 both report a pause.
            5,
            6 -> {
                JSONObject().put("eventName", "onVideoPause")
            }
            7 -> {
                JSONObject().put("eventName", "onVideoEnded")
            }
            else -> {
                null
            }
        }
        params?.run {
            put("videoPlayerId", player.getPlayerId())
            pageCore.sendToWebView("custom_event_onVideoEvent", toString())
        }
    }

}
