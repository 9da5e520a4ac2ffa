/*
 * Reports player errors to the WebView as onVideoError events with the player id and message. The
 * what and extra codes are not forwarded, and a null message leaves errMsg out of the JSON.
 */
package com.syvonix.lib.applet.media.video.events

import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class ErrorReporter(private val pageCore: PageCore): VideoPlayer.ErrorListener {

    override fun onError(player: VideoPlayer, what: Int, extra: Int, errMsg: String?) {
        val params = JSONObject()
                .put("eventName", "onVideoError")
                .put("videoPlayerId", player.getPlayerId())
                .put("errMsg", errMsg)
                .toString()
        pageCore.sendToWebView("custom_event_onVideoEvent", params)
    }
}
