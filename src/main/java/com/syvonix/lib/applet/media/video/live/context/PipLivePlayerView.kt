/*
 * Floating view that shows a separate copy of a page's live player while picture-in-picture is on.
 * attachLivePlayer keeps the source context, builds a new player from copied parameters and wraps
 * it in its own context, whose playback follows host pause and resume through a lifecycle
 * observer. Tapping the view navigates back to the source page, and the close button runs
 * closePip, which detaches the copy, fires the close callback, reports leaving and clears the
 * window manager's player slot.
 */
package com.syvonix.lib.applet.media.video.live.context

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.BasePipView
import com.syvonix.lib.applet.media.video.live.LivePlayerRegistry
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.LivePlayerParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.getGSon

@SuppressLint("ViewConstructor")
internal class PipLivePlayerView(
        private val host: Host
) : BasePipView(host) {

    private val pipContainerLazy = lazy {
        findViewById<FrameLayout>(R.id.pip_live_player_container)
    }
    private val pipLivePlayerContainer by pipContainerLazy

    private val closeBtnLazy = lazy {
        findViewById<ImageView>(R.id.pip_live_player_close_btn)
    }

    private val closeBtn by closeBtnLazy

    private var pipContext: LivePlayerContext? = null
    /**
     * livePlayerContext is the source page's context, and pipContext is the context for the copy
     * shown here.
     */
    private var livePlayerContext: LivePlayerContext? = null

    private var onCloseCallback: (() -> Unit)? = null

    private val lifecycleObserver = object : LifecycleObserverAdapter() {
        override fun onPause() {
            super.onPause()
            // Pausing the host stops the copy; resume plays it again with pipMode true, so
            // autoplay does not block the restart.
            pipContext?.stopLivePlayer()
        }

        override fun onResume() {
            super.onResume()
            pipContext?.startLivePlayer(pipMode = true)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_layout_pip_live_player, this, true)
        id = R.id.fin_applet_pip_live_player
        setBackgroundColor(0xFF000000.toInt())

        setOnClickListener {
            val livePlayerContext = livePlayerContext ?: return@setOnClickListener
            // With no page stack or no matching page, the loop below does not run.
            val pageStack = livePlayerContext.host.pageStack
            // The id -1 stands for a page with no pageCore, for which getPage is expected to
            // find nothing.
            val page = pageStack?.getPage(livePlayerContext.pageCore?.getPageId() ?: -1)
            // Go back until the page that owns the player is on top.
            while (page != null && pageStack.currentPage() != page) {
                // Each call goes back one page, and the loop then checks the top page again.
                pageStack.handleEvent("navigateBack", "{}", true, null)
            }
        }

        // closeBtn resolves here, so this must stay after the inflate call that adds the button to
        // this view.
        closeBtn.setOnClickListener {
            closePip()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        host.lifecycleRegistry.removeObserver(lifecycleObserver)
    }

    fun attachLivePlayer(livePlayerContext: LivePlayerContext) {
        this.livePlayerContext = livePlayerContext
        // The source context is kept even when it has no player, so closePip can still run.
        livePlayerContext.player ?: return
        val newPlayer = LivePlayerRegistry.createPlayer(host) ?: return
        // The Gson round trip gives separate copies, so setting pipMode below leaves the source
        // player's parameters unchanged.
        val livePlayerParams = getGSon().fromJson(getGSon().toJson(livePlayerContext.player.getLivePlayerParams()), LivePlayerParams::class.java)
        val showNativeViewParams = getGSon().fromJson(getGSon().toJson(livePlayerContext.player.getShowNativeViewParams()), ShowNativeViewParams::class.java).apply {
            pipMode = true
        }
        val playerView = newPlayer.onCreateLivePlayer(context, livePlayerParams, showNativeViewParams, LivePlayerEmptyCallback())
        pipContext = LivePlayerContext(host, newPlayer, playerView, livePlayerContext.pageCore)
        pipLivePlayerContainer.addView(playerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })

        // Called without pipMode, so a copy whose autoplay is true gets no explicit play here.
        pipContext?.startLivePlayer()
        host.lifecycleRegistry.addObserver(lifecycleObserver)
    }

    fun detachLivePlayer() {
        pipContext?.stopLivePlayer()
        pipLivePlayerContainer.removeAllViews()
        host.lifecycleRegistry.removeObserver(lifecycleObserver)
        pipContext = null
    }

    fun closePip() {
        val livePlayerContext = livePlayerContext ?: return
        detachLivePlayer()
        onCloseCallback?.invoke()
        // false reports leaving picture-in-picture for the source view's id.
        PlayerWindowManager.liveComponentNotifyEnterOrLeave(livePlayerContext.host, livePlayerContext.nativeViewId, false)
        PlayerWindowManager.livePlayerInPipMode = null
    }

    fun setOnInternalClose(callback: () -> Unit) {
        onCloseCallback = callback
    }

    companion object {
    }

}
