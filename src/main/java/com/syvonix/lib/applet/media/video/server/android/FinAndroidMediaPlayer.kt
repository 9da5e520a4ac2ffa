/*
 * Wraps one android.media.MediaPlayer behind the AbsFinMediaPlayer interface, forwarding control
 * calls to it and passing its callbacks on to playerListener with this wrapper as the source. The
 * instance registers itself as all seven MediaPlayer listeners when it is built, and release()
 * removes them before stopping and releasing. The flags isStarted, isPaused, isStopped and isReset
 * record the last requested state, so a repeated start, pause, stop or reset returns early. Many
 * calls catch exceptions and report them through playerListener.onError instead of throwing. The
 * usual MediaPlayer order applies: setDataSource, then prepare or prepareAsync, then start.
 */
package com.syvonix.lib.applet.media.video.server.android

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.Surface
import android.view.SurfaceHolder

import com.syvonix.lib.applet.media.video.server.AbsFinMediaPlayer

class FinAndroidMediaPlayer : AbsFinMediaPlayer(), MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

    companion object {
        private const val TAG = "FinAndroidMediaPlayer"
    }

    /**
     * One MediaPlayer per wrapper, created with it; after release() it cannot be used again.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * Last percent received in onBufferingUpdate, 0 until the first callback arrives.
     */
    private var bufferedPercent: Int = 0

    /**
     * Each transition method sets its own flag and clears the other three, so at most one of these
     * four is true at a time.
     */
    private var isStarted = false
    private var isPaused = false
    private var isStopped = false
    private var isReset = false
    private var isPreparing = false

    /**
     * Listeners are registered here, so callbacks from the first prepare already reach this
     * object.
     */
    init {
        setOptions()
        setListeners(this)
    }

    /**
     * Returns true when any track is a video track; trackInfo throws in states before prepared,
     * and that case yields false.
     */
    private fun isVideo(): Boolean {
        try {
            for (track in mediaPlayer.trackInfo) {
                if (track.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
                    return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Passing null detaches all seven listeners; release() does this so no callbacks arrive
     * afterwards.
     */
    private fun setListeners(l: FinAndroidMediaPlayer?) {
        mediaPlayer.setOnBufferingUpdateListener(l)
        mediaPlayer.setOnCompletionListener(l)
        mediaPlayer.setOnErrorListener(l)
        mediaPlayer.setOnInfoListener(l)
        mediaPlayer.setOnPreparedListener(l)
        mediaPlayer.setOnSeekCompleteListener(l)
        mediaPlayer.setOnVideoSizeChangedListener(l)
    }

    override fun setOptions() {}

    override fun getBufferedPercentage(): Int {
        return bufferedPercent
    }

    override fun getCurrentPosition(): Int {
        return mediaPlayer.currentPosition
    }

    override fun getDuration(): Int {
        return mediaPlayer.duration
    }

    /**
     * On API 23 and above this reads playbackParams and treats a speed of 0 as unset; below 23 or
     * on an exception the result is 1.
     */
    override fun getSpeed(): Float {
        var speed = 1f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val playbackParams =
                    mediaPlayer.playbackParams
                if (playbackParams.speed != 0f) speed = playbackParams.speed
            } catch (e: Exception) {
            }
        }
        return speed
    }

    override fun getTcpSpeed(): Long {
        return 0
    }

    override fun getTag(): String {
        return "MediaPlayer"
    }

    /**
     * Returns 0 instead of throwing when the player is in a state where the size cannot be read.
     */
    override fun getVideoHeight(): Int {
        return try {
            mediaPlayer.videoHeight
        } catch (e: IllegalStateException) {
            0
        }
    }

    override fun getVideoWidth(): Int {
        return try {
            mediaPlayer.videoWidth
        } catch (e: IllegalStateException) {
            0
        }
    }

    override fun isLooping(): Boolean {
        return mediaPlayer.isLooping
    }

    override fun isPlaying(): Boolean {
        return try {
            mediaPlayer.isPlaying
        } catch (e: Exception) {
            false
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        bufferedPercent = percent
        playerListener?.onBufferingUpdate(this, percent)
    }

    /**
     * Clearing isStarted lets a later start() run again after playback ends instead of returning
     * early.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        isStarted = false
        playerListener?.onCompletion(this)
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        "onError(what=$what, extra=$extra)"
        playerListener?.onError(this, what, extra)
        return true
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        playerListener?.onInfo(this, what, extra)
        return true
    }

    /**
     * A source without a video track never renders a frame, so the rendering-start info event is
     * sent right after onPrepared to give the listener the same sequence as for video.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        isPreparing = false
        playerListener?.onPrepared(this)
        if (!isVideo()) playerListener?.onInfo(this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        playerListener?.onSeekComplete(this)
    }

    /**
     * The size is read back from mp, and 0 by 0 reports are dropped, so the listener only sees
     * real dimensions.
     */
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        if (videoWidth != 0 && videoHeight != 0) playerListener?.onVideoSizeChanged(
            videoWidth,
            videoHeight
        )
    }

    /**
     * Flags change before the native call, so they keep the requested state even when pause()
     * throws and the error is reported.
     */
    override fun pause() {
        if (isPaused) return
        isStarted = false
        isPaused = true
        isStopped = false
        isReset = false
        try {
            mediaPlayer.pause()
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    override fun prepare() {
        try {
            isPreparing = true
            mediaPlayer.prepare()
            isPreparing = false
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    /**
     * Returns at once; isPreparing is cleared later in onPrepared.
     */
    override fun prepareAsync() {
        try {
            isPreparing = true
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    /**
     * stop() may throw in states where stopping is not allowed, so its exception is ignored and
     * release() still runs.
     */
    override fun release() {
        setListeners(null)
        try {
            mediaPlayer.stop()
        } catch (e: Exception) {
        }
        mediaPlayer.release()
    }

    /**
     * Skips a second reset; setDataSource clears isReset so the next reset runs.
     */
    override fun reset() {
        if (isReset) return
        isStarted = false
        isPaused = false
        isStopped = false
        isReset = true
        try {
            mediaPlayer.reset()
        } catch (e: Exception) {
        }
    }

    /**
     * SEEK_CLOSEST on API 26 and above can land between sync frames; older versions take the
     * position as an Int in milliseconds.
     */
    override fun seekTo(time: Long) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST)
            } else {
                mediaPlayer.seekTo(time.toInt())
            }
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    override fun setAudioAttributes(attributes: AudioAttributes) {
        mediaPlayer.setAudioAttributes(attributes)
    }

    override fun setAudioStreamType(streamType: Int) {
        mediaPlayer.setAudioStreamType(streamType)
    }

    /**
     * A null url returns without reporting an error, unlike a null descriptor in the other
     * overload.
     */
    override fun setDataSource(context: Context, url: String?, headers: Map<String, String>?) {
        url ?: return
        isReset = false
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers)
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        try {
            mediaPlayer.setDisplay(holder)
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    override fun setLooping(isLooping: Boolean) {
        mediaPlayer.isLooping = isLooping
    }

    /**
     * Does nothing below API 23; failures are reported with what and extra set to -1 instead of 0.
     */
    override fun setSpeed(speed: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(speed)
            } catch (e: Exception) {
                playerListener?.onError(this, -1, -1, e.localizedMessage)
            }
        }
    }

    /**
     * An invalid non-null surface is ignored, while null is passed through to detach the current
     * surface.
     */
    override fun setSurface(surface: Surface?) {
        if (surface != null && !surface.isValid) return
        try {
            mediaPlayer.setSurface(surface)
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer.setVolume(leftVolume, rightVolume)
    }

    /**
     * Skips the call when isStarted is already true; onCompletion and pause, stop or reset clear
     * it.
     */
    override fun start() {
        if (isStarted) return
        isStarted = true
        isPaused = false
        isStopped = false
        isReset = false
        try {
            mediaPlayer.start()
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    override fun stop() {
        if (isStopped) return
        isStarted = false
        isPaused = false
        isStopped = true
        isReset = false
        try {
            mediaPlayer.stop()
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

    /**
     * A null descriptor is reported as an error with a fixed message; otherwise only the range
     * from startOffset for length bytes is used.
     */
    override fun setDataSource(fd: AssetFileDescriptor?) {
        fd ?: run {
            playerListener?.onError(this, 0, 0, "AssetFileDescriptor object is null")
            return
        }
        try {
            isReset = false
            mediaPlayer.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        } catch (e: Exception) {
            playerListener?.onError(this, 0, 0, e.localizedMessage)
        }
    }

}
