/*
 * Abstracts the decoder the player service plays through: setters for source, surface, audio and
 * playback, getters for position, size and speed, and one listener for its callbacks. A caller
 * sets playerListener before preparing so that onPrepared and the other callbacks reach it.
 * MediaPlayerProxy sets itself as the listener, sets the source and calls prepareAsync, and starts
 * only after onPrepared.
 */
package com.syvonix.lib.applet.media.video.server

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.view.Surface
import android.view.SurfaceHolder

/** A decoder the player service plays through, and what it tells its listener. */
abstract class AbsFinMediaPlayer {

    /**
     * A single listener; setting it again replaces the earlier one.
     */
    var playerListener: PlayerListener? = null

    interface PlayerListener {
        fun onPrepared(player: AbsFinMediaPlayer)
        fun onCompletion(player: AbsFinMediaPlayer)
        fun onBufferingUpdate(player: AbsFinMediaPlayer, percent: Int)
        fun onSeekComplete(player: AbsFinMediaPlayer)
        fun onInfo(player: AbsFinMediaPlayer, what: Int, extra: Int)
        /**
         * message defaults to null, so an implementation may report just the two codes.
         */
        fun onError(player: AbsFinMediaPlayer, what: Int, extra: Int, message: String? = null)
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    abstract fun setOptions()
    abstract fun getBufferedPercentage(): Int
    abstract fun getCurrentPosition(): Int
    abstract fun getDuration(): Int
    abstract fun getSpeed(): Float
    abstract fun getTcpSpeed(): Long
    abstract fun getTag(): String
    abstract fun getVideoHeight(): Int
    abstract fun getVideoWidth(): Int
    abstract fun isLooping(): Boolean
    abstract fun isPlaying(): Boolean
    abstract fun pause()
    abstract fun prepare()
    abstract fun prepareAsync()
    abstract fun release()
    abstract fun reset()
    abstract fun seekTo(time: Long)
    abstract fun setAudioAttributes(attributes: AudioAttributes)
    abstract fun setAudioStreamType(streamType: Int)
    abstract fun setDataSource(context: Context, url: String?, headers: Map<String, String>?)
    abstract fun setDataSource(fd: AssetFileDescriptor?)
    abstract fun setDisplay(holder: SurfaceHolder?)
    abstract fun setLooping(isLooping: Boolean)
    abstract fun setSpeed(speed: Float)
    abstract fun setSurface(surface: Surface?)
    abstract fun setVolume(leftVolume: Float, rightVolume: Float)
    abstract fun start()
    abstract fun stop()
}
