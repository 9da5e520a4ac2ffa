/*
 * Draws frames and forwards touches for the controller half of an embedded video pair. It reaches
 * the player through the shared holder's playerClient, so it works only once that client has found
 * its VideoPlayer. onDraw clears the canvas and lets the player draw into it, and it reschedules
 * drawFrame every 16 ms while no player exists. pollFrame keeps rescheduling itself until the
 * surface is older than 500 ms, then redraws once and stops.
 */
package com.syvonix.lib.applet.embedded.player

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.Surface
import com.syvonix.lib.applet.media.video.VideoPlayer
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.BaseEmbeddedWidget
import com.syvonix.lib.applet.utils.MainHandler
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class VideoControllerEmbeddedClient(
        pageCore: PageCore,
        params: Map<String, String>,
        iEmbeddedWidget: IEmbeddedWidget,
        private val clients: VideoEmbeddedClientHolder
) : BaseEmbeddedWidget(pageCore, params, iEmbeddedWidget), VideoPlayer.Callback {

    private var surfaceCreatedAt: Long = 0
    private var stopped = false

    /**
     * Recomputed on every read, so it follows the player client's current videoPlayer, which is
     * null until that client finds one.
     */
    val videoPlayer: VideoPlayer?
        get() = clients.playerClient?.videoPlayer

    override fun onDraw(canvas: Canvas, surface: Surface) {
        if (videoPlayer == null) {
            clients.playerClient?.videoPlayer
        }
        if (videoPlayer == null) {
            // While no player is available, nothing is drawn and drawFrame is retried after 16 ms.
            MainHandler.getHandler().postDelayed({ drawFrame() }, 16)
            return
        }
        // CLEAR wipes the previous frame to transparent before the player draws.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        try {
            // An exception from drawTo is swallowed, leaving the cleared canvas for this frame.
            videoPlayer?.drawTo(canvas, surface)
        } catch (e: Exception) {
        }
    }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        // pollFrame measures its 500 ms wait from this timestamp.
        surfaceCreatedAt = System.currentTimeMillis()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event returns false; otherwise the base handler sees the event, but its result is
        // ignored and the player's isTouchConsumed decides.
        return event?.let {
            super.onTouchEvent(it)
            videoPlayer?.isTouchConsumed() ?: false
        } ?: false
    }

    override fun dispatchTouch(event: MotionEvent): Boolean {
        FLog.d(TAG, "onTouchEvent event: $event")
        val videoPlayer = videoPlayer
        FLog.d(TAG, "onTouchEvent videoPlayer: $videoPlayer")
        if (videoPlayer == null) {
            return false
        }
        // Touches go to the player's controller view; without a player they are reported
        // unhandled.
        return videoPlayer.controller.dispatchTouchEvent(event)
    }

    override fun pollFrame() {
        // Keep polling every frame until the surface has existed for more than 500 ms, then redraw once.
        if (System.currentTimeMillis() - surfaceCreatedAt > 500) {
            drawFrame()
            // stopped is never reset, so polling ends for good. Example: surface created at
            // t=1000, a poll at 1400 only reschedules, and a poll at 1516 draws and stops.
            stopped = true
        }
        if (!stopped) {
            MainHandler.getHandler().postDelayed({ pollFrame() }, 16)
        }
    }

    override fun getViewId(): String? {
        // Null until the player client has found its player.
        return videoPlayer?.playerId
    }

    companion object {

        private const val TAG = "VideoControllerEmbeddedWC"
    }
}
