/*
 * Serves a page's video API calls. Each call parses its JSON, reaches the player service through
 * PlayerServiceManager keyed by the host's app, this page's id and the player id, and answers
 * through invokeCallback with an ok or fail string. Insertion creates a player context
 * asynchronously, binds it to this container's view for the id, registers the event reporters and
 * sets the source. Operations look the context up again on every call. Removal destroys the
 * context and drops the view, so the view map and the service stay in step.
 */
package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.media.video.events.BufferProgressReporter
import com.syvonix.lib.applet.media.video.events.ErrorReporter
import com.syvonix.lib.applet.media.video.events.InfoReporter
import com.syvonix.lib.applet.media.video.events.SeekReporter
import com.syvonix.lib.applet.media.video.events.StateReporter
import com.syvonix.lib.applet.media.video.events.TimeUpdateReporter
import com.syvonix.lib.applet.media.video.player.VideoPlayer as ServicePlayer
import com.syvonix.lib.applet.media.video.server.PlayerServiceManager
import com.syvonix.lib.applet.model.PlayerOptions
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

/**
 * The video components of one page, by player id: the page's insertVideoPlayer, operateVideoPlayer and
 * removeVideoPlayer calls. Each plays in the player service and its events go back to the page.
 */
@SuppressLint("ViewConstructor")
internal class VideoPlayerContainer(context: Context, val pageCoreId: Int) : FrameLayout(context) {

    /**
     * One view per player id, each also a child of this container.
     */
    private val players = HashMap<String, VideoPlayer>()

    /** The page's view of [playerId], made on first use. */
    fun findPlayer(playerId: String): VideoPlayer = players.getOrPut(playerId) {
        // A new view is added as a child here and leaves the layout only through
        // removeVideoPlayer.
        VideoPlayer(context, pageCoreId, playerId).also { addView(it) }
    }

    fun insertVideoPlayer(pageCore: PageCore, params: String?, callbackId: String) {
        // Null or malformed params leave options null and fail the call; Gson gives null for null
        // input.
        val options = try {
            gSon.fromJson(params, PlayerOptions::class.java)
        } catch (e: Exception) {
            null
        }
        if (options == null || options.videoPlayerId.isEmpty()) {
            pageCore.invokeCallback(callbackId, apiFailString("insertVideoPlayer"))
            return
        }
        val host = pageCore.getHost()
        // The ok answer is sent only from this callback, once the service has made the context.
        PlayerServiceManager.createPlayerContext(host, pageCoreId, options.videoPlayerId) { playerContext ->
            playerContext.changeVideoPlayer(findPlayer(options.videoPlayerId))
            val player = playerContext.getPlayer()
            // Reporters are added before the source is set, so the preparing and prepared states
            // reach the page.
            listOf(StateReporter(pageCore), BufferProgressReporter(pageCore), ErrorReporter(pageCore),
                    InfoReporter(pageCore), SeekReporter(pageCore), TimeUpdateReporter(pageCore)).forEach { player.addListener(it) }
            if (options.autoplay) {
                player.addListener(object : ServicePlayer.StateListener {
                    override fun onStateChanged(player: ServicePlayer, playbackState: Int) {
                        // Waits for state 3 (prepared), then removes itself before starting, so a
                        // later prepare does not start playback again. In MediaPlayerProxy the
                        // listener list is copy-on-write, so removal during notification is
                        // allowed.
                        if (playbackState == 3) {
                            player.removeListener(this)
                            player.start()
                        }
                    }
                })
            }
            // Without src the player is created but not prepared, and an autoplay listener waits
            // for a source to be set later.
            options.src?.let { player.setDataSource(it) }
            pageCore.invokeCallback(callbackId, apiOkString("insertVideoPlayer"))
        }
    }

    /** type: play, pause, stop or seek (data: [seconds]). */
    fun operateVideoPlayer(pageCore: PageCore, params: String?, callbackId: String) {
        val json = try {
            // Null or bad JSON becomes an empty object, carrying an empty player id and type.
            JSONObject(params ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val host = pageCore.getHost()
        val player = PlayerServiceManager.getPlayerContext(host.appId, pageCoreId, json.optString("videoPlayerId"))?.getPlayer()
        if (player == null) {
            pageCore.invokeCallback(callbackId, apiFailString("operateVideoPlayer"))
            return
        }
        // seek converts data[0] from seconds to ms: [12.5] gives 12500, and missing data seeks to
        // 0. Any other type fails without touching the player.
        when (json.optString("type")) {
            "play" -> player.start()
            "pause" -> player.pause()
            "stop" -> player.stop()
            "seek" -> player.seekTo((json.optJSONArray("data")?.optDouble(0) ?: 0.0).times(1000).toLong())
            else -> {
                pageCore.invokeCallback(callbackId, apiFailString("operateVideoPlayer"))
                return
            }
        }
        pageCore.invokeCallback(callbackId, apiOkString("operateVideoPlayer"))
    }

    fun removeVideoPlayer(pageCore: PageCore, params: String?, callbackId: String) {
        // Unparseable params give an empty id; the call answers ok whether or not a player
        // existed.
        val playerId = try {
            JSONObject(params ?: "{}").optString("videoPlayerId")
        } catch (e: Exception) {
            ""
        }
        PlayerServiceManager.destroyPlayerContext(pageCore.getHost().appId, pageCoreId, playerId)
        // Removes a view only if this container made one for the id.
        players.remove(playerId)?.let { removeView(it) }
        pageCore.invokeCallback(callbackId, apiOkString("removeVideoPlayer"))
    }
}
