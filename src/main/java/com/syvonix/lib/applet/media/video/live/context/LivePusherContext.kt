/*
 * Pusher counterpart of the live player context: it holds a pusher, its native view and its owning
 * page, and forwards start, stop and picture-in-picture requests to a pusher event handler or to
 * PlayerWindowManager. Parameters and the native view id are read from the pusher on each access,
 * and picture-in-picture status is looked up per host in the window manager.
 */
package com.syvonix.lib.applet.media.video.live.context

import android.view.View
import com.syvonix.lib.applet.interfaces.ILivePusher
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.live.EmptyCallback
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.LivePusherParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.MD5Utils

internal class LivePusherContext(
        val host: Host,
        val pusher: ILivePusher?,
        val nativeView: View?,
        val pageCore: PageCore?
) {
    var pipAllowed: Boolean = false

    var pipActive: Boolean = false

    var contextKey: String = ""
        private set

    val livePusherParams: LivePusherParams?
        get() {
            return pusher?.getLivePusherParams()
        }

    val nativeViewId: String?
        get() {
            return pusher?.getShowNativeViewParams()?.nativeViewId
        }

    val isInPipMode: Boolean
        get() = PlayerWindowManager.isLivePusherInPipMode(host)

    /**
     * Null when the view or the pusher is absent, so start and stop then do nothing.
     */
    private fun createEventHandler(): ILivePusher.EventHandler? {
        val view = nativeView ?: return null
        val pusher = this.pusher ?: return null
        val showNativeViewParams = pusher.getShowNativeViewParams()
        val eventHandler = pusher.onCreateEventHandler(host.activity, showNativeViewParams.nativeViewId, view)
        return eventHandler
    }

    fun generateContextKey() {
        // An empty result leaves the key empty, so a later call tries again; for example, a null
        // url gives an empty key now and a real key once the url is set.
        if (contextKey.isNotEmpty()) return
        contextKey = computeContextKey(pageCore, livePusherParams?.url)
    }

    fun startLivePusher(pipMode: Boolean = false) {
        val handler = createEventHandler() ?: return
        val livePusherParams = livePusherParams ?: return
        // Starts only in picture-in-picture mode or when autopush is not true.
        if (pipMode || livePusherParams.autopush != true) {
            handler.livePusherStart(emptyMap(), EmptyCallback())
        }
    }

    fun stopLivePusher() {
        val handler = createEventHandler() ?: return
        handler.livePusherStop(emptyMap(), EmptyCallback())
    }

    fun startPipMode(manual: Boolean = true) {
        if (this.pipAllowed) {
            PlayerWindowManager.startLivePusherPipMode(this, manual)
        }
    }

    fun stopPipMode(livePusherContext: LivePusherContext, manual: Boolean) {
        PlayerWindowManager.stopLivePusherPipMode(this.host, livePusherContext, manual)
    }

    /** Leaves picture-in-picture once the small window is gone. */
    fun stopPipMode() {
        // Only clears the flag; unlike the overload above, it does not call the window manager.
        pipActive = false
    }

    fun closePipMode() {
        PlayerWindowManager.closeLivePusherPipMode(this.host)
    }

    companion object {

        // Returns an empty key unless both the page path and the url are present.
        fun computeContextKey(pageCore: PageCore?, url: String?): String {
            if (pageCore?.path.isNullOrEmpty() || url.isNullOrEmpty()) {
                return ""
            }
            return MD5Utils.getMD5String(pageCore?.path + url)
        }
    }
}
