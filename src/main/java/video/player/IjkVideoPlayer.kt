/*
 * Drives an IjkMediaPlayer behind the VideoPlayerBase contract. When the TextureView surface first
 * becomes available, prepare starts a dedicated HandlerThread and posts configurePlayer to it.
 * configurePlayer creates and tunes the player, sets the data source from url, starts asynchronous
 * preparation and attaches a Surface. Player callbacks are re-posted to eventHandler, which is
 * bound to the thread that called prepare, and only then reach the PlaybackCallback listener.
 * release posts its teardown to the same player thread, so it runs after configuration. The
 * playback controls call the player directly and throw if they run before configurePlayer has
 * assigned it.
 */
package video.player

import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer

import java.io.IOException

import app.log.Logger2

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkTimedText

import app.config.AppVariables

class IjkVideoPlayer(videoPlayer: BaseVideoPlayer) : VideoPlayerBase(videoPlayer),
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnVideoSizeChangedListener,
    IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnTimedTextListener {

    private val logTag = "HgIjkPlayer"
    /**
     * Assigned only inside configurePlayer on the player thread. Any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ijkMediaPlayer: IjkMediaPlayer

    override fun onBufferingUpdate(mediaPlayer: IMediaPlayer?, percent: Int) {
        // eventHandler is set in prepare before configurePlayer registers this object as a
        // listener, so it is non-null whenever these callbacks fire.
        eventHandler!!.post {
            notifyBufferProgress(percent)
        }
    }

    override fun onCompletion(mediaPlayer: IMediaPlayer?) {
        eventHandler!!.post {
            notifyCompletion()
        }
    }

    override fun onError(mediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
        eventHandler!!.post {
            notifyError(what, extra)
        }
        // Returning true marks the error as handled, so the player does not follow it with an
        // OnCompletion callback.
        return true
    }

    override fun onInfo(mediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
        eventHandler!!.post {
            notifyInfo(what, extra)
        }
        return false
    }

    override fun onPrepared(mediaPlayer: IMediaPlayer?) {
        eventHandler!!.post {
            notifyPrepared()
        }
    }

    override fun onSeekComplete(mediaPlayer: IMediaPlayer?) {
        eventHandler!!.post {
            notifySeekComplete()
        }
    }

    /**
     * Timed-text events are received but dropped.
     */
    override fun onTimedText(mediaPlayer: IMediaPlayer?, text: IjkTimedText?) {
    }

    override fun onVideoSizeChanged(mediaPlayer: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
        eventHandler!!.post {
            // The size is read back from the player on the event thread; the width, height and
            // sample aspect ratio arguments are not forwarded.
            notifyVideoSize(mediaPlayer)
        }
    }

    private fun notifyVideoSize(mediaPlayer: IMediaPlayer?) {
        if (mediaPlayer == null) {
            return
        }
        listener?.onVideoSizeChanged(mediaPlayer.videoWidth, mediaPlayer.videoHeight)
    }

    private fun configurePlayer() {
        val player = IjkMediaPlayer()
        this.ijkMediaPlayer = player
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)

        // A value of 0 keeps decoding in software rather than in the hardware MediaCodec.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
        // With auto-start off, preparation does not start playback; a caller has to call start(),
        // typically after onPrepared.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L)

        // Caps the buffer at 1024 * 1024 = 1,048,576 bytes.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024L)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1)

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek")
        // A null url skips this step. A url such as "a.mp4" gets a probe size of 10 * 1024 =
        // 10,240 bytes. Any url containing ".m3u8" keeps the player's default probe size.
        url?.let { path ->
            if (!path.contains(".m3u8")) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 10L)
            }
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", AppVariables.userAgent())
        player.setOnPreparedListener(this)
        player.setOnVideoSizeChangedListener(this)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        player.setOnInfoListener(this)
        player.setOnBufferingUpdateListener(this)
        player.setOnSeekCompleteListener(this)
        player.setOnTimedTextListener(this)
        // An IOException from setDataSource leaves the player without a source and is reported to
        // the listener as an I/O error.
        try {
            var header: Map<String, String> = emptyMap()
            // The Referer header is sent only when AppVariables.referer() is non-empty; otherwise
            // the data source gets an empty header map.
            if (AppVariables.referer().isNotEmpty()) {
                header = mapOf(Pair("Referer", AppVariables.referer()))
            }
            player.setDataSource(url, header)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setScreenOnWhilePlaying(true)
            // prepareAsync returns immediately, and onPrepared arrives later through the listener.
            // The Surface is attached after this call, but still on the player thread.
            player.prepareAsync()
            val surface = Surface(videoPlayer.textureView?.surfaceTexture)
            player.setSurface(surface)
        } catch (e: IOException) {
            // Routes the failure through onError, so the listener receives it on the event thread
            // like a native error.
            onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO)
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", 30 * 1L)
    }

    override fun getCurrentPosition(): Long {
        return ijkMediaPlayer.currentPosition
    }

    override fun getDuration(): Long {
        return ijkMediaPlayer.duration
    }

    override fun getSpeed(): Float {
        return ijkMediaPlayer.getSpeed(1.0f)
    }

    private fun notifyBufferProgress(p: Int) {
        listener?.setBufferProgress(p)
    }

    private fun notifyCompletion() {
        listener?.onCompletion()
    }

    private fun notifyError(what: Int, extra: Int) {
        // extra reaches the listener as its decimal text, for example "-1004" for an extra of
        // -1004.
        listener?.onError(what, extra.toString())
    }

    private fun notifyInfo(what: Int, extra: Int) {
        listener?.onInfo(what, extra.toString())
    }

    private fun notifyPrepared() {
        listener?.onPrepared()
    }

    private fun notifySeekComplete() {
        listener?.onSeekComplete()
    }

    private fun releasePlayer(ijkMediaPlayer: IjkMediaPlayer, handlerThread: HandlerThread?) {
        // Order matters: the surface is detached before the native player is released, and the
        // thread quits last so that the runnable performing this release can finish.
        ijkMediaPlayer.setSurface(null)
        ijkMediaPlayer.release()
        handlerThread?.quit()
    }

    fun prepare() {
        Logger2.log(logTag, "prepare  [" + this.hashCode() + "] ")
        // Each call creates a new thread and handlers. Handler() binds eventHandler to the calling
        // thread's Looper and throws if that thread has none.
        handlerThread = HandlerThread("BaseVideoPlayer")
        handlerThread?.let { handler ->
            handler.start()
            playerHandler = Handler(handler.looper)
            eventHandler = Handler()
            playerHandler?.post {
                configurePlayer()
            }
        }
    }

    /**
     * Does nothing if prepare never ran. Because configurePlayer is posted, the player is read on
     * the player thread, after the posted configure has run.
     */
    override fun release() {
        Logger2.log(logTag, "release  [" + this.hashCode() + "] ")
        if (playerHandler == null) {
            return
        }
        if (handlerThread == null) {
            return
        }
        // Captured locally so the posted release acts on this thread even if the field is
        // replaced later.
        val innerThread = handlerThread
        // Clearing the stored texture means the next onSurfaceTextureAvailable calls prepare again
        // instead of reusing the old texture.
        surfaceTexture = null
        playerHandler?.post {
            // When no player was ever assigned, the thread is still quit, so it does not keep
            // running.
            if (!this::ijkMediaPlayer.isInitialized) {
                innerThread?.quit()
                return@post
            }
            val innerPlayer = ijkMediaPlayer
            releasePlayer(innerPlayer, innerThread)
        }
    }


    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        Logger2.log(logTag, "onSurfaceTextureAvailable  [" + this.hashCode() + "] ")
        // On first availability, the texture is stored and preparation begins. On later calls,
        // such as when the view is re-attached, the stored texture is put back on the TextureView,
        // so the player keeps drawing into the same surface.
        if (this.surfaceTexture == null) {
            this@IjkVideoPlayer.surfaceTexture = surfaceTexture
            prepare()
        } else {
            videoPlayer.textureView?.surfaceTexture = this@IjkVideoPlayer.surfaceTexture!!
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning false tells the TextureView not to release the SurfaceTexture, which lets
        // onSurfaceTextureAvailable hand the same texture back later.
        return false
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }


    override fun pause() {
        // Like the other controls, this runs on the caller's thread rather than through
        // playerHandler.
        ijkMediaPlayer.pause()
    }

    override fun seekTo(time: Long) {
        ijkMediaPlayer.seekTo(time)
    }


    override fun setSpeed(speed: Float) {
        ijkMediaPlayer.setSpeed(speed)
    }

    override fun start() {
        ijkMediaPlayer.start()
    }
}
