/*
 * Bundles a live player, its native view and its owning page for one host, and turns start, stop
 * and picture-in-picture requests into calls on a player event handler or on PlayerWindowManager.
 * Player parameters and the native view id are read from the player on every access, while
 * picture-in-picture status is looked up per host in the window manager.
 */
package com.syvonix.lib.applet.media.video.live.context

import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePlayer
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.live.EmptyCallback
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.LivePlayerParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.MD5Utils

internal class LivePlayerContext(
        val host: Host,
        val player: ILivePlayer?,
        val nativeView: View?,
        val pageCore: PageCore?
) {
    var pipAllowed: Boolean = false

    var pipActive: Boolean = false

    /**
     * Stays empty until generateContextKey runs, and once that method sets it, it is never
     * recomputed.
     */
    var contextKey: String = ""
        private set

    val livePlayerParams: LivePlayerParams?
        get() {
            return player?.getLivePlayerParams()
        }

    val nativeViewId: String?
        get() {
            return player?.getShowNativeViewParams()?.nativeViewId
        }

    val isInPipMode: Boolean
        get() = PlayerWindowManager.isLivePlayerInPipMode(host)

    /**
     * Returns null when the view or the player is missing; otherwise it asks the player for a
     * handler on every call.
     */
    private fun createEventHandler(): ILivePlayer.EventHandler? {
        val view = nativeView ?: return null
        val player = this.player ?: return null
        val showNativeViewParams = player.getShowNativeViewParams()
        val eventHandler = player.onCreateEventHandler(host.activity, showNativeViewParams.nativeViewId, view)
        return eventHandler
    }

    fun generateContextKey() {
        if (contextKey.isNotEmpty()) return
        // A null path or src is joined into the hashed text as the word null.
        contextKey = MD5Utils.getMD5String(this.pageCore?.path + livePlayerParams?.src)
    }

    fun startLivePlayer(pipMode: Boolean = false) {
        val handler = createEventHandler() ?: return
        val livePlayerParams = livePlayerParams ?: return
        // Plays when asked for picture-in-picture mode or when autoplay is false or unset; with
        // autoplay true and pipMode false, nothing is sent.
        if (pipMode || livePlayerParams.autoplay != true) {
            handler.livePlayerPlay(emptyMap(), EmptyCallback())
        }
    }

    fun stopLivePlayer() {
        val handler = createEventHandler() ?: return
        handler.liveplayerStop(emptyMap(), EmptyCallback())
    }

    fun startPipMode(manual: Boolean = true) {
        if (this.pipAllowed) {
            PlayerWindowManager.startLivePlayerPipMode(this, manual)
        }
    }

    fun stopPipMode(livePlayerContext: LivePlayerContext? = null) {
        PlayerWindowManager.stopLivePlayerPipMode(this.host, livePlayerContext)
    }

    fun closePipMode() {
        PlayerWindowManager.closeLivePlayerPipMode(this.host)
    }

}
