/*
 * Pairs one service player with the view it currently renders into and the ids it is keyed by.
 * changeVideoPlayer binds a view and asks it for a surface, passing the surface to the player only
 * if that view is still bound when it arrives. The ids start from the player's own and can be
 * rebound, which changes getPlayerKey. release marks the context destroyed, drops the view and
 * releases the player.
 */
package com.syvonix.lib.applet.media.video.player

import android.view.Surface
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.VideoPlayer as PlayerView

/**
 * A page's side of one player of the player service: the ids it plays for and the view it renders into (the
 * page's, the fullscreen one or the small window's).
 */
class PlayerContext(val host: Host, private val player: VideoPlayer) {

    /**
     * Copied from the player at construction; bindPageId and bindPlayerId change only this
     * context's copy.
     */
    private var pageId = player.pageId
    private var playerId = player.playerId
    private var videoPlayer: PlayerView? = null
    private var surfaceId: String? = null
    private var reusable = false
    private var reused = false
    private var fullscreen = false
    private var pipActive = false
    private var inPipMode = false
    private var destroyed = false

    /** The player's kind; only kind 3 may go to the small window (see PlayerTypes). */
    var playerType = 0

    fun getPlayer(): VideoPlayer = player

    fun getPlayerId(): String = playerId

    fun pageId(): Int = pageId

    fun surfaceId(): String? = surfaceId

    fun isReusable(): Boolean = reusable

    fun bindPageId(pageId: Int) {
        this.pageId = pageId
    }

    fun bindPlayerId(playerId: String) {
        this.playerId = playerId
    }

    fun setReused(reused: Boolean) {
        this.reused = reused
    }

    /** Lets go of the view it rendered into. */
    fun unbind() {
        videoPlayer = null
    }

    fun getVideoPlayer(): PlayerView? = videoPlayer

    /** Renders into [view] from now on. */
    fun changeVideoPlayer(view: PlayerView?) {
        videoPlayer = view
        // A surface that arrives after another view was bound, or after unbind or release, is
        // ignored.
        view?.requestSurface { if (videoPlayer == view) setSurface(it) }
    }

    fun setSurface(surface: Surface) {
        player.setSurface(surface)
    }

    fun setFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
    }

    fun setPipActive(active: Boolean) {
        pipActive = active
    }

    /** A player kept in the small window goes on playing there. */
    fun refreshPipState() {
        // State 5 is paused: a paused player in an active small window is started again, and any
        // other state is left alone.
        if (pipActive && player.state == 5) player.start()
    }

    fun setInPipMode(inPipMode: Boolean) {
        this.inPipMode = inPipMode
    }

    fun isInPipMode(): Boolean = inPipMode

    fun isDestroyed(): Boolean = destroyed

    /** The key of the player's picture-in-picture events. */
    fun getPlayerKey(): String = "${pageId}_$playerId"

    fun release() {
        // Nothing here resets the flag, so isDestroyed stays true after release.
        destroyed = true
        videoPlayer = null
        player.release()
    }
}
