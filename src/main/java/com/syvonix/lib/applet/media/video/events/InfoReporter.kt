/*
 * Logs every info callback from a VideoPlayer and turns only the buffering-start code into an
 * onVideoWaiting event for the WebView. All other info codes are logged and nothing else.
 */
package com.syvonix.lib.applet.media.video.events

import android.media.MediaPlayer
import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

internal class InfoReporter(private val pageCore: PageCore): VideoPlayer.InfoListener{

    override fun onInfo(player: VideoPlayer, what: Int, extra: Int) {
        FLog.d("EventInfoListener","onInfo what: $what, extra: $extra")
        when(what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START-> {
                sendWaiting(pageCore, player)
            }
        }
    }

    companion object {

        /**
         * StateReporter also calls this, so both paths emit the same waiting payload. A null
         * pageCore skips the send.
         */
        fun sendWaiting(pageCore: PageCore?, player: VideoPlayer) {
            val params = JSONObject().put("eventName", "onVideoWaiting")
            params.put("videoPlayerId", player.getPlayerId())
            pageCore?.sendToWebView("custom_event_onVideoEvent", params.toString())
        }
    }
}
