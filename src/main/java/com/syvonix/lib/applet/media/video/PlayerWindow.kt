/*
 * An overlay frame holding at most one player of each kind: a fullscreen video player, a video
 * small window, a live player small window and a live pusher small window, each in its own field.
 * A small window is added at the margins of the rect it is given; starting one stores its view,
 * stopping it removes the view and clears the field, and closing also pauses or closes the player
 * behind it. The fullscreen player is created on first request and then reused.
 */
package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.live.context.LivePlayerContext
import com.syvonix.lib.applet.media.video.live.context.LivePusherContext
import com.syvonix.lib.applet.media.video.live.context.PipLivePlayerView
import com.syvonix.lib.applet.media.video.live.context.PipLivePusherView
import com.syvonix.lib.applet.media.video.player.PlayerContext
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager

/**
 * The layer over the applet's pages that holds the fullscreen video player and the small windows (a video, a live
 * player, a live pusher), each placed where its player sat on the page.
 */
@SuppressLint("ViewConstructor")
internal class PlayerWindow(private val host: Host) : FrameLayout(host.activity) {

    /**
     * Null until obtainFullscreenPlayer first runs; nothing here clears it.
     */
    private var fullscreenPlayer: VideoPlayer? = null
    private var videoPip: Pair<PlayerContext, VideoPlayer>? = null
    private var livePlayerPip: PipLivePlayerView? = null
    private var livePusherPip: PipLivePusherView? = null

    fun obtainFullscreenPlayer(): VideoPlayer = fullscreenPlayer
            ?: VideoPlayer(context, -1, "").also {
                fullscreenPlayer = it
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }

    fun getFullscreenPlayer(): VideoPlayer = obtainFullscreenPlayer()

    /** Whether a video plays full screen in the window: the page's new covers then go over it. */
    fun isWindowMode(): Boolean = PlayerWindowManager.isInFullscreenMode()

    /** Where the covers of a video go while it plays full screen: over its controls. */
    fun getWindowContainer(): FrameLayout = getFullscreenPlayer().controller

    private fun place(view: View, rect: Rect) {
        // The rect is in px relative to this frame: Rect(20, 100, 340, 280) gives a 320x180 view
        // at left 20, top 100.
        addView(view, LayoutParams(rect.width(), rect.height()).apply {
            leftMargin = rect.left
            topMargin = rect.top
        })
    }

    fun isVideoInPip(): Boolean = videoPip != null

    fun startVideoPip(playerContext: PlayerContext, rect: Rect) {
        val view = VideoPlayer(context, playerContext.pageId(), playerContext.getPlayerId())
        place(view, rect)
        videoPip = playerContext to view
        // The context is switched to the new view, so playback shows in the small window.
        playerContext.changeVideoPlayer(view)
    }

    fun stopVideoPip() {
        val (playerContext, view) = videoPip ?: return
        removeView(view)
        // The context's small-window flag is cleared after its view has left the frame.
        playerContext.setInPipMode(false)
        videoPip = null
    }

    fun closeVideoPlayer() {
        val playerContext = videoPip?.first
        // The context is read first because stopVideoPip clears videoPip.
        stopVideoPip()
        playerContext?.getPlayer()?.pause()
    }

    /** After a page change a video the page did not keep in the small window leaves it. */
    fun onScreenChanged() {
        val playerContext = videoPip?.first ?: return
        // A context that is still alive keeps its small window.
        if (playerContext.isDestroyed()) stopVideoPip()
    }

    fun isLivePlayerInPip(): Boolean = livePlayerPip != null

    fun startLivePlayerPip(livePlayerContext: LivePlayerContext, rect: Rect) {
        val view = PipLivePlayerView(host)
        // The view's own close control clears this window's field and view.
        view.setOnInternalClose { stopLivePlayerPip() }
        place(view, rect)
        view.attachLivePlayer(livePlayerContext)
        livePlayerPip = view
    }

    fun stopLivePlayerPip() {
        val view = livePlayerPip ?: return
        // The field is cleared before detaching, so a second call, such as from the view's close
        // callback, returns at the null check.
        livePlayerPip = null
        view.detachLivePlayer()
        removeView(view)
    }

    fun closeLivePlayer() {
        // If closePip fires the internal close callback, the stop below finds the field already
        // cleared and returns.
        livePlayerPip?.closePip()
        stopLivePlayerPip()
    }

    fun isLivePusherInPip(): Boolean = livePusherPip != null

    fun startLivePusherPip(livePusherContext: LivePusherContext, rect: Rect) {
        val view = PipLivePusherView(host)
        view.setOnInternalClose { stopLivePusherPip() }
        place(view, rect)
        view.attachLivePusher(livePusherContext)
        livePusherPip = view
    }

    fun stopLivePusherPip() {
        val view = livePusherPip ?: return
        livePusherPip = null
        // The pusher is released rather than detached, unlike the live player's window.
        view.releasePipLivePusher()
        removeView(view)
    }

    fun closeLivePusher() {
        livePusherPip?.closePip()
        stopLivePusherPip()
    }
}
