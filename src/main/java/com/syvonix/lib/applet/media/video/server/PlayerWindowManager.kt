/*
 * Keeps one shared fullscreen video player and three picture-in-picture slots (video player, live
 * player, live pusher) in step with the host activity. Entering fullscreen records the page and
 * player in pendingFullscreenInfo and saves the orientation. It then uses the player context to
 * rotate the activity and move playback onto the PlayerWindow's fullscreen player, and notifies
 * the TabBarPage and registered callbacks. Leaving fullscreen moves playback back to the player
 * found in the container registered for that page. Every window operation goes through
 * obtainPlayerWindow, which lazily attaches one full-size PlayerWindow to the activity's content
 * view.
 */
package com.syvonix.lib.applet.media.video.server

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.util.SparseArray
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.PlayerTypes
import com.syvonix.lib.applet.media.video.PlayerWindow
import com.syvonix.lib.applet.media.video.VideoPlayer
import com.syvonix.lib.applet.media.video.VideoPlayerContainer
import com.syvonix.lib.applet.media.video.live.context.LivePlayerContext
import com.syvonix.lib.applet.media.video.live.context.LivePusherContext
import com.syvonix.lib.applet.media.video.player.PlayerContext
import com.syvonix.lib.applet.modules.ext.forEachCopy
import com.syvonix.lib.applet.modules.ext.getRelativePositionTo
import com.syvonix.lib.applet.page.TabBarPage
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject
import java.util.LinkedList

/**
 * 全屏状态同步器
 * <br/>
 * 该类使用单例对象实现，主要功能是同步页面切换操作和本框架内部的全屏状态
 *
 */
internal object PlayerWindowManager {

    private const val TAG = "PlayerWindowManager"

    /**
     * A non-null value is the only fullscreen flag, so only one player is fullscreen at a time; a
     * new start overwrites it.
     */
    private var pendingFullscreenInfo: PendingFullscreenInfo? = null
    /**
     * Orientation restored on stop. It is captured only when entering fullscreen for a different
     * page or player, so a repeated start for the same player (for example with a new direction)
     * does not save the fullscreen orientation as the one to return to.
     */
    private var notFullscreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    /**
     * Keyed by pageCoreId. stopFullscreenMode looks it up with the pageId given to
     * startFullscreenMode, so a container must be registered under that same id before fullscreen
     * ends.
     */
    private val vpcMap = SparseArray<VideoPlayerContainer>()
    private val fullscreenStateCallbacks = LinkedList<OnFullscreenStateCallback>()
    /**
     * These PiP fields are set by the start methods and cleared by the stop and close methods; the
     * start and isXxxInPipMode checks ask the window instead.
     */
    @Volatile
    var videoPlayerInPipMode: PlayerContext? = null
    @Volatile
    var livePlayerInPipMode: LivePlayerContext? = null
    @Volatile
    var livePusherInPipMode: LivePusherContext? = null

    /**
     * Duplicate registrations are ignored, so each callback hears a change once.
     */
    fun registerOnFullscreenStateCallback(callback: OnFullscreenStateCallback) {
        if (fullscreenStateCallbacks.contains(callback)) {
            return
        }
        fullscreenStateCallbacks.add(callback)
    }

    fun unregisterOnFullscreenStateCallback(callback: OnFullscreenStateCallback) {
        if (fullscreenStateCallbacks.contains(callback)) {
            fullscreenStateCallbacks.remove(callback)
        }
    }

    fun isInFullscreenMode(): Boolean {
        return pendingFullscreenInfo != null
    }

    /**
     * Requires both the page and the player to match; startFullscreenMode uses this to decide
     * whether to save the orientation again.
     */
    fun isInFullscreenMode(pageId: Int, playerId: String): Boolean {
        return isInFullscreenMode()
                && pendingFullscreenInfo?.pageId == pageId
                && pendingFullscreenInfo?.playerId == playerId
    }

    /**
     * direction -1 lets PlayerTypes choose from the context, 90 gives landscape, -90 reverse
     * landscape, and any other value, including 0, portrait.
     */
    fun startFullscreenMode(host: Host, pageId: Int, playerId: String, direction: Int = -1) {
        val activity = host.activity
        if (!isInFullscreenMode(pageId, playerId)) {
            this.notFullscreenOrientation = activity.requestedOrientation
        }
        // Unlike notFullscreenOrientation, this is captured on every call.
        val oldOrientationIfNeedRotate = activity.requestedOrientation
        val oldSystemUiVisibility = activity.window.decorView.systemUiVisibility
        // layoutInDisplayCutoutMode exists only from API 28, so older devices store 0.
        val cutoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes.layoutInDisplayCutoutMode
        } else {
            0
        }
        // Set before the player context is obtained, so isInFullscreenMode already reports true
        // while the steps in the callback are still pending.
        pendingFullscreenInfo = PendingFullscreenInfo(
            pageId,
            playerId,
            true,
            oldOrientationIfNeedRotate,
            oldSystemUiVisibility,
            cutoutMode
        )

        PlayerServiceManager.obtainPlayerContext(host.appId,pageId, playerId) { playerContext ->
            val playerWindow = obtainPlayerWindow(host)
            activity.requestedOrientation = when (direction) {
                -1 -> PlayerTypes.getFullscreenOrientation(playerContext)
                90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                -90 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            val fullscreenPlayer = playerWindow.obtainFullscreenPlayer()
            val isSameLayer = playerContext.getVideoPlayer()?.isSameLayer() ?: false
            // The fullscreen player is shared between players. It is switched and reset only when
            // its same-layer mode differs from the source player's, so reuse with the same mode
            // keeps its state.
            if (fullscreenPlayer.isSameLayer() != isSameLayer) {
                fullscreenPlayer.setSameLayer(isSameLayer)
                // reset Fullscreen Player in which same-layer mode changed
                fullscreenPlayer.resetPlayer(isSameLayer)
            }
            // Playback now renders in the fullscreen player; stopFullscreenMode hands it back to
            // the original player.
            playerContext.changeVideoPlayer(fullscreenPlayer)
            val page = host.currentPage()
            if (page != null && page is TabBarPage) {
                // The tab bar update is posted to the page's queue instead of running inside this
                // callback.
                page.post {
                    page.updateFullscreenState(true, true)
                }
            }

            fullscreenStateCallbacks.forEachCopy {
                it.onFullscreenStateChanged(
                    pageId,
                    fullscreenPlayer,
                    playerId,
                    true,
                    activity.requestedOrientation
                )
            }

            // Lets a video already in PiP react to the layout change.
            pipViewScreenChange(host)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun stopFullscreenMode(host: Host) {
        val activity = host.activity
        val pdfsInfo = pendingFullscreenInfo
        // Does nothing when not fullscreen, so repeated stops are harmless.
        if (pdfsInfo != null) {
            pendingFullscreenInfo = null
            pdfsInfo.pendingFullscreen = false
            val playerWindow = obtainPlayerWindow(host)
            val fullscreenPlayer = playerWindow.getFullscreenPlayer()
            // Restores the orientation saved before fullscreen, not oldOrientationIfNeedRotate.
            activity.requestedOrientation = notFullscreenOrientation
            // The context is found through the fullscreen player's own ids, but the original
            // player is found through the ids recorded at start.
            val playerContext = PlayerServiceManager.getPlayerContext(host.appId, fullscreenPlayer.pageId, fullscreenPlayer.playerId)
            val original = vpcMap[pdfsInfo.pageId].findPlayer(pdfsInfo.playerId)
            playerContext?.changeVideoPlayer(original)
            playerContext?.setFullscreen(false)

            val page = host.currentPage()
            if (page != null && page is TabBarPage) {
                page.post {
                    page.updateFullscreenState(false, false)
                }
            }

            // On leave, listeners receive the original inline player and orientation 0.
            fullscreenStateCallbacks.forEachCopy {
                it.onFullscreenStateChanged(
                    pdfsInfo.pageId,
                    original,
                    pdfsInfo.playerId,
                    false,
                    0
                )
            }

            pipViewScreenChange(host)
        }
    }

    /**
     * 当小程序界面发生切换时，小程序通知Player检查并更新自身的小窗使用状态
     */
    fun pipViewScreenChange(host: Host) {
        if (videoPlayerInPipMode != null) {
            val windowPip = obtainPlayerWindow(host)
            windowPip.onScreenChanged()
        }
    }

    fun isVideoInPipMode(host: Host): Boolean {
        val windowPip = obtainPlayerWindow(host)
        return windowPip.isVideoInPip()
    }

    fun startVideoPipMode(host: Host, pageId: Int, playerId: String, tabOnly: Boolean) {
        // A second start is ignored while the window already shows a video in PiP.
        if (isVideoInPipMode(host)) {
            return
        }
        val windowPip = obtainPlayerWindow(host)
        // Returns silently when no context exists for the ids, when the type check fails, or when
        // the context has no video player.
        val playerContext = PlayerServiceManager.getPlayerContext(host.appId, pageId, playerId) ?: return
        if (!PlayerTypes.isType(playerContext, 3)) return
        val player = playerContext.getVideoPlayer() ?: return
        val nativeView = player
        // The rect is in content-view coordinates, so the PiP window starts where the inline
        // player was. For example, position (0, 200) with a 1080x608 view gives Rect(0, 200, 1080,
        // 808).
        val position = nativeView.getRelativePositionTo(android.R.id.content)
        val rect = Rect(position.x, position.y, position.x + nativeView.width, position.y + nativeView.height)
        // tabOnly marks the PiP as active at once; keepPipMode does the same for a "switchTab".
        if (tabOnly) {
            playerContext.setPipActive(true)
            playerContext.refreshPipState()
        }
        // The JS side is told about entering before the window takes over the player.
        videoNotifyEnterOrLeave(host, playerContext, true)
        windowPip.startVideoPip(playerContext, rect)
        playerContext.setInPipMode(true)
        videoPlayerInPipMode = playerContext
    }

    fun stopVideoPipMode(host: Host) {
        videoPlayerInPipMode?.apply {
            // This return leaves stopVideoPipMode entirely, so videoPlayerInPipMode stays set when
            // the context is not in PiP.
            if (!isInPipMode()) {
                return
            }
            val windowPip = obtainPlayerWindow(host)
            windowPip.stopVideoPip()
            videoNotifyEnterOrLeave(host, this, false)
            if (!isDestroyed()) {
                // Unless the context is destroyed, the inline player is asked for a new surface,
                // which is handed to the context so playback returns to the page.
                getVideoPlayer()?.requestSurface { this.setSurface(it) }
            }
            setPipActive(false)
        }
        videoPlayerInPipMode = null
    }

    /**
     * The event name carries the player key and direction. For example, a key "abc" on entry gives
     * "pictureInPictureStatus_abc_enter" with payload {"type":"enter"}.
     */
    fun videoNotifyEnterOrLeave(host: Host, pContext: PlayerContext, enter: Boolean) {
        val json = JSONObject()
        json.put("type", if (enter) "enter" else "leave")
        host.sendToServiceJSBridge(
            "pictureInPictureStatus_${pContext.getPlayerKey()}_${
                if (enter) {
                    "enter"
                } else {
                    "leave"
                }
            }", json.toString(), 0, null
        )
    }

    fun isLivePlayerInPipMode(host: Host): Boolean {
        val windowPip = obtainPlayerWindow(host)
        return windowPip.isLivePlayerInPip()
    }

    /**
     * Follows the video flow but has no type check; a context without a native view is ignored.
     */
    fun startLivePlayerPipMode(livePlayerContext: LivePlayerContext, tabOnly: Boolean) {
        val host = livePlayerContext.host
        if (isLivePlayerInPipMode(host)) {
            return
        }
        val windowPip = obtainPlayerWindow(host)
        val nativeView = livePlayerContext.nativeView ?: return
        val position = nativeView.getRelativePositionTo(android.R.id.content)
        val rect = Rect(position.x, position.y, position.x + nativeView.width, position.y + nativeView.height)
        if (tabOnly) {
            livePlayerContext.pipActive = true
        }
        liveComponentNotifyEnterOrLeave(livePlayerContext.host, livePlayerContext.nativeViewId, true)
        windowPip.startLivePlayerPip(livePlayerContext, rect)
        livePlayerInPipMode = livePlayerContext
    }

    /**
     * stopPipMode runs only on the context passed in, if any. As in stopVideoPipMode, the early
     * return keeps the field set.
     */
    fun stopLivePlayerPipMode(host: Host, livePlayerContext: LivePlayerContext? = null) {
        livePlayerInPipMode?.apply {
            if (!isInPipMode) {
                return
            }
            val windowPip = obtainPlayerWindow(host)
            windowPip.stopLivePlayerPip()
            liveComponentNotifyEnterOrLeave(host, nativeViewId, false)
            livePlayerContext?.stopPipMode()
        }
        livePlayerInPipMode = null
    }

    /**
     * Live players and pushers share one event name and are told apart by nativeViewId in the
     * payload.
     */
    fun liveComponentNotifyEnterOrLeave(host: Host, nativeViewId: String?, enter: Boolean) {
        val json = JSONObject()
        json.put("type", if (enter) "enter" else "leave")
        json.put("nativeViewId", nativeViewId)
        host.sendToServiceJSBridge("liveComponentPictureInPictureStatus", json.toString(), 0, null)
    }

    fun isLivePusherInPipMode(host: Host): Boolean {
        val windowPip = obtainPlayerWindow(host)
        return windowPip.isLivePusherInPip()
    }

    fun startLivePusherPipMode(livePusherContext: LivePusherContext, tabOnly: Boolean) {
        val host = livePusherContext.host
        if (isLivePusherInPipMode(host)) {
            return
        }
        val windowPip = obtainPlayerWindow(host)
        val nativeView = livePusherContext.nativeView ?: return
        val position = nativeView.getRelativePositionTo(android.R.id.content)
        val rect = Rect(position.x, position.y, position.x + nativeView.width, position.y + nativeView.height)
        if (tabOnly) {
            livePusherContext.pipActive = true
        }
        liveComponentNotifyEnterOrLeave(host, livePusherContext.nativeViewId, true)
        windowPip.startLivePusherPip(livePusherContext, rect)
        livePusherInPipMode = livePusherContext
    }

    /**
     * With stopPusher false, only stopPipMode is scheduled after 500 ms, and the window and field
     * are left untouched. With true, the pusher stops and stopPipMode follows after 800 ms.
     */
    fun stopLivePusherPipMode(host: Host, livePusherContext: LivePusherContext, stopPusher: Boolean) {
        if (!stopPusher) {
            MainHandler.getMainHandler().postDelayed({
                livePusherContext.stopPipMode()
            }, 500L)
            return
        }
        livePusherInPipMode?.apply {
            if (!isInPipMode) {
                return
            }
            val windowPip = obtainPlayerWindow(host)
            windowPip.stopLivePusherPip()
            // this.host is the host of the context held in the field, while the window comes from
            // the host argument.
            liveComponentNotifyEnterOrLeave(this.host, nativeViewId, false)
            livePusherContext.stopLivePusher()
            MainHandler.getMainHandler().postDelayed({
                livePusherContext.stopPipMode()
            }, 800L)
        }
        livePusherInPipMode = null
    }

    /**
     * The window's close runs only when a live player is recorded, but the field is cleared in
     * every case.
     */
    fun closeLivePlayerPipMode(host: Host) {
        if (livePlayerInPipMode != null) {
            obtainPlayerWindow(host).closeLivePlayer()
        }
        livePlayerInPipMode = null
    }

    fun closeLivePusherPipMode(host: Host) {
        if (livePusherInPipMode != null) {
            obtainPlayerWindow(host).closeLivePusher()
        }
        livePusherInPipMode = null
    }

    fun closeVideoPipMode(host: Host) {
        if (videoPlayerInPipMode != null) {
            obtainPlayerWindow(host).closeVideoPlayer()
        }
        videoPlayerInPipMode = null
    }

    /**
     * Closes the video, live player and live pusher slots in that order.
     */
    fun closeAllPipMode(host: Host) {
        closeVideoPipMode(host)
        closeLivePlayerPipMode(host)
        closeLivePusherPipMode(host)
    }

    /**
     * Answers from the window's state, not from the three fields.
     */
    fun isInPipMode(host: Host): Boolean {
        return isVideoInPipMode(host) || isLivePlayerInPipMode(host) || isLivePusherInPipMode(host)
    }

    fun takeControl(host: Host): PlayerWindow {
        return obtainPlayerWindow(host)
    }

    /**
     * Only "switchTab" has an effect; it marks every recorded PiP context as active so it survives
     * the tab change.
     */
    fun keepPipMode(type: String) {
        if (type == "switchTab") {
            videoPlayerInPipMode?.setPipActive(true)
            videoPlayerInPipMode?.refreshPipState()
            livePlayerInPipMode?.pipActive = true
            livePusherInPipMode?.pipActive = true
        }
    }

    /**
     * The window is found by its fixed id under the content view. The first call creates it and
     * adds it at full size, and later calls return that same view, so each activity holds at most
     * one.
     */
    fun obtainPlayerWindow(host: Host): PlayerWindow {
        val parentView = host.activity.findViewById<FrameLayout>(android.R.id.content)
        var playerWindow = parentView.findViewById<PlayerWindow>(R.id.fin_applet_player_window)
        if (playerWindow == null) {
            playerWindow = PlayerWindow(host)
            playerWindow.id = R.id.fin_applet_player_window
            parentView.addView(playerWindow, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        return playerWindow
    }

    /**
     * put replaces any container already stored under the same pageCoreId.
     */
    fun registerVideoPlayerContainer(vpc: VideoPlayerContainer) {
        vpcMap.put(vpc.pageCoreId, vpc)
    }

    fun unregisterVideoPlayerContainer(vpc: VideoPlayerContainer) {
        vpcMap.remove(vpc.pageCoreId)
    }

    /**
     * Snapshot taken at fullscreen start. This object reads back only pageId and playerId, and it
     * writes pendingFullscreen when fullscreen stops.
     */
    data class PendingFullscreenInfo(val pageId: Int, val playerId: String,
                                     var pendingFullscreen: Boolean, var oldOrientationIfNeedRotate: Int,
                                     val oldSystemUiVisibility: Int, val cutoutMode: Int)

    /**
     * Fired on both entry and exit. On exit, player is the original inline player and orientation
     * is 0.
     */
    interface OnFullscreenStateCallback {
        fun onFullscreenStateChanged(pageId: Int, player: VideoPlayer, playerId: String, fullscreen: Boolean, orientation: Int)
    }
}
