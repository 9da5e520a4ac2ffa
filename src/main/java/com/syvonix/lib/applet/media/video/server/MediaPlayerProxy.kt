/*
 * Wraps a platform decoder and tracks the state code the page sees. setDataSource replaces the
 * decoder and prepares it asynchronously; onPrepared moves to prepared and starts if a start was
 * requested while stopped. Every state change is posted to the state listeners on the main thread
 * and updates the manager's notification; buffering, seek, info and error callbacks are posted the
 * same way. While playing, a main-thread ticker reports the time every 250 ms and stops by itself
 * once the state leaves playing.
 */
package com.syvonix.lib.applet.media.video.server

import android.view.Surface
import com.syvonix.lib.applet.media.video.ImageLoaderConfig
import com.syvonix.lib.applet.media.video.player.VideoPlayer
import com.syvonix.lib.applet.media.video.server.android.FinAndroidMediaPlayer
import com.syvonix.lib.applet.utils.MainHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One page player of the player service: plays through the platform decoder, keeps the state code and tells its
 * listeners, on the main thread.
 */
class MediaPlayerProxy(
        private val pageId: Int,
        private val playerId: String,
        private val manager: AppPlayerManager
) : VideoPlayer, AbsFinMediaPlayer.PlayerListener {

    /**
     * Copy-on-write, so a listener may remove itself while being notified without breaking the
     * loop.
     */
    private val listeners = CopyOnWriteArrayList<VideoPlayer.Listener>()
    private var decoder: AbsFinMediaPlayer? = null
    private var url: String? = null
    private var imageLoaderConfig: ImageLoaderConfig? = null

    @Volatile
    private var playbackState = 1

    /**
     * Set only by start on a stopped decoder; cleared by onPrepared or stop.
     */
    @Volatile
    private var startWhenPrepared = false

    /** Sends the time while playing, every 250 ms. */
    private val ticker = object : Runnable {
        override fun run() {
            // The ticker stops rescheduling once the state is not playing; start posts it again.
            if (playbackState != 4) return
            val position = currentPosition
            listeners.forEach { (it as? VideoPlayer.TimeUpdateListener)?.onTimeUpdate(this@MediaPlayerProxy, position, duration) }
            MainHandler.get().postDelayed(this, 250)
        }
    }

    override fun getPageId(): Int = pageId

    override fun getPlayerId(): String = playerId

    override fun setup(config: ImageLoaderConfig) {
        imageLoaderConfig = config
    }

    override fun setDataSource(url: String) {
        this.url = url
        // The old decoder is released before a new one is made, so every new source starts on a
        // fresh decoder in state 2.
        decoder?.release()
        decoder = FinAndroidMediaPlayer().also {
            it.playerListener = this
            it.setDataSource(manager.getContext(), url, null)
        }
        changeState(2)
        decoder?.prepareAsync()
    }

    override fun start() {
        val decoder = decoder ?: return
        // A stopped decoder is prepared again, keeping its surface, and starts once prepared.
        if (playbackState == 6) {
            startWhenPrepared = true
            changeState(2)
            decoder.prepareAsync()
            return
        }
        // Only prepared, playing, paused or ended may start; calls while idle, preparing or in
        // error are ignored.
        if (playbackState !in 3..5 && playbackState != 7) return
        decoder.start()
        changeState(4)
        MainHandler.get().post(ticker)
    }

    override fun pause() {
        // Pausing acts only from playing; other states are left as they are.
        if (playbackState != 4) return
        decoder?.pause()
        changeState(5)
    }

    override fun restart() {
        // Rebuilds the decoder from the last url; before any source is set it does nothing.
        url?.let { setDataSource(it) }
    }

    override fun stop() {
        // Clears a pending start, so a stop during a re-prepare stays stopped.
        startWhenPrepared = false
        decoder?.stop()
        changeState(6)
    }

    override fun seekTo(position: Long) {
        decoder?.seekTo(position)
    }

    override fun release() {
        // The ticker is removed first, so no time update runs against a released decoder.
        MainHandler.get().removeCallbacks(ticker)
        decoder?.release()
        decoder = null
        // Listeners are cleared, so nothing hears later events; the manager then drops this player
        // and its notification.
        listeners.clear()
        manager.hideNotify(this)
        manager.removeIPlayer(this)
    }

    override fun setSurface(surface: Surface?) {
        decoder?.setSurface(surface)
    }

    override fun getState(): Int = playbackState

    override fun getCurrentPosition(): Int = decoder?.getCurrentPosition() ?: 0

    override fun getDuration(): Int = decoder?.getDuration() ?: 0

    override fun getVideoWidth(): Int = decoder?.getVideoWidth() ?: 0

    override fun getVideoHeight(): Int = decoder?.getVideoHeight() ?: 0

    override fun addListener(listener: VideoPlayer.Listener) {
        // Adding the same listener twice keeps one entry, so it is told once per event.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: VideoPlayer.Listener) {
        listeners.remove(listener)
    }

    private fun changeState(state: Int) {
        playbackState = state
        // The code is stored at once, but listeners hear of it later on the main thread, so
        // getState may already be ahead of the last notification.
        onMain { listeners.forEach { (it as? VideoPlayer.StateListener)?.onStateChanged(this, state) } }
        manager.updateNotify(this)
    }

    private fun onMain(action: () -> Unit) {
        MainHandler.get().post(action)
    }

    override fun onPrepared(player: AbsFinMediaPlayer) {
        // Example: start after stop sets the flag and prepares. Here the state goes to 3 and the
        // flag is cleared, so start now passes its check and plays.
        changeState(3)
        if (startWhenPrepared) {
            startWhenPrepared = false
            start()
        }
    }

    override fun onCompletion(player: AbsFinMediaPlayer) {
        changeState(7)
    }

    override fun onBufferingUpdate(player: AbsFinMediaPlayer, percent: Int) {
        onMain { listeners.forEach { (it as? VideoPlayer.BufferListener)?.onBufferProgress(this, percent) } }
    }

    override fun onSeekComplete(player: AbsFinMediaPlayer) {
        onMain { listeners.forEach { (it as? VideoPlayer.SeekListener)?.onSeeked(this) } }
    }

    override fun onInfo(player: AbsFinMediaPlayer, what: Int, extra: Int) {
        onMain { listeners.forEach { (it as? VideoPlayer.InfoListener)?.onInfo(this, what, extra) } }
    }

    override fun onError(player: AbsFinMediaPlayer, what: Int, extra: Int, message: String?) {
        // Only error listeners are told; the state code changes without a state notification or a
        // notification update.
        playbackState = -1
        onMain { listeners.forEach { (it as? VideoPlayer.ErrorListener)?.onError(this, what, extra, message) } }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }
}
