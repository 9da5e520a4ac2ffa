/*
 * Tells the page's WebView when a player's controls are shown or hidden. It sends an
 * onVideoControlsToggle event on custom_event_onVideoEvent with the player id and the show flag as
 * a JSON boolean.
 */
package com.syvonix.lib.applet.media.video.events

import com.syvonix.lib.applet.media.video.VideoCallbacks
import com.syvonix.lib.applet.media.video.player.PlayerContext
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class ControlsToggleReporter(private val pageCore: PageCore): VideoCallbacks.ControlsListener {

    override fun onControlsToggle(player: PlayerContext, show: Boolean) {
        val params = JSONObject().put("eventName", "onVideoControlsToggle")
                .put("videoPlayerId", player.getPlayerId())
                .put("show", show)
                .toString()
        pageCore.sendToWebView("custom_event_onVideoEvent", params)
    }
}
