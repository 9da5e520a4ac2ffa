/*
 * Defines the operations every player engine provides and holds the state that engines share: the
 * URL, the listener, the kept surface texture, and a worker thread with two handlers. Subclasses
 * fill in this state and also receive the TextureView surface events.
 */
package video.player

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.view.TextureView

import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer

/**
 * 播放器内核统一接口
 */
abstract class VideoPlayerBase(val videoPlayer: BaseVideoPlayer) : TextureView.SurfaceTextureListener {

    /**
     * Keeps the texture across view re-attachment until a subclass clears it.
     */
    var surfaceTexture: SurfaceTexture? = null
    var listener: PlaybackCallback? = null

    var url: String? = null

    /**
     * All three stay null until a subclass sets them. playerHandler runs player work on
     * handlerThread, and eventHandler carries callbacks back to the listener.
     */
    var handlerThread: HandlerThread? = null
    var playerHandler: Handler? = null
    var eventHandler: Handler? = null

    /**
     * 设置播放回调
     */
    open fun setPlaybackCallback(listener: PlaybackCallback) {
        this.listener = listener
    }

    /**
     * 设置播放地址
     */
    open fun setDataSource(url: String) {
        // Only stores the URL; an engine reads it when it configures the player, so it must be set
        // before that.
        this.url = url
    }

    /**
     *获取当前位置
     */
    abstract fun getCurrentPosition(): Long

    /**
     *获取总时长
     */
    abstract fun getDuration(): Long

    /**
     * 获取当前播放速度.
     */
    abstract fun getSpeed(): Float

    /**
     * 释放播放器.
     */
    abstract fun release()

    /**
     * 暂停.
     */
    abstract fun pause()

    /**
     * 播放.
     */
    abstract fun start()

    /**
     * 进度跳转
     */
    abstract fun seekTo(time: Long)


    /**
     * 设置播放速度
     */
    abstract fun setSpeed(speed: Float)


}
