/*
 * One shared instance holds state the video players share: counts of splash ad shows and clicks,
 * the chosen scale, the bound player and a playing flag. Playback calls go to the bound player and
 * do nothing while none is bound; close resets the player and lets it go. Volume works on the
 * music stream through AudioManager, and brightness works on the activity window on a 0–255 scale.
 */
package video.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.PlayerScale
import com.zenbefen.android.lib_hogeview.view.player.PlayerState

/**
 * Keeps what the players share: the splash advertisement's shows and clicks, the player scale,
 * the bound player, and the device's volume and brightness.
 */
class AdShowRecorder private constructor() {
    /**
     * Starts at SCALE_SIZE_100 and is changed only by setPlayerScale.
     */
    var screenScale: PlayerScale = PlayerScale.SCALE_SIZE_100
        private set
    var showCount = 0
        private set
    var clickCount = 0
        private set
    private var player: BaseVideoPlayer? = null
    var isPlaying = false
        private set

    fun record(context: Context) {
        // The counts are kept in memory only and start from 0 in each process.
        showCount++
    }

    fun onAdClick(context: Context) {
        clickCount++
    }

    fun getPlayerScale(): PlayerScale = screenScale

    fun setPlayerScale(scale: PlayerScale) {
        screenScale = scale
    }

    fun bindPlayer(context: Context, player: BaseVideoPlayer) {
        this.player = player
    }

    fun onPlaybackStarted() {
        isPlaying = true
    }

    fun onPlaybackStopped(context: Context) {
        isPlaying = false
    }

    fun getMaxVolume(context: Context): Int =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    fun getVolume(context: Context): Int =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * With flags 0 the volume changes without showing the system volume panel.
     */
    fun setVolume(context: Context, volume: Int) {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    fun getBrightness(context: Context): Int {
        val window = (context as? Activity)?.window
        val value = window?.attributes?.screenBrightness ?: -1f
        // A window value below 0 means no override, so the system setting is read instead, 125 if
        // it is missing. A window value of 0.5 gives 127.
        return if (value >= 0) (value * 255).toInt()
        else Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)
    }

    fun setBrightness(context: Context, brightness: Int) {
        val window = (context as? Activity)?.window ?: return
        val attributes = window.attributes
        // The value is clamped first, so 300 becomes 255 and gives 1.0.
        attributes.screenBrightness = brightness.coerceIn(0, 255) / 255f
        window.attributes = attributes
    }

    fun getPlayer(): BaseVideoPlayer? = player

    /** Plays the bean on the bound player. */
    fun play(bean: PlayerBean) {
        player?.playWithBean(bean)
    }

    fun pause() {
        // togglePlay flips the state, so it is called only in the matching state; pause never
        // resumes playback.
        if (player?.playerState == PlayerState.STATE_PLAYING) player?.togglePlay()
    }

    fun resume() {
        if (player?.playerState == PlayerState.STATE_PAUSE) player?.togglePlay()
    }

    /** Stops the bound player and lets it go. */
    fun close(context: Context) {
        player?.reset()
        // Also clears isPlaying; later time getters return null.
        onPlaybackStopped(context)
        player = null
    }

    fun getCurrentTime(): Long? = player?.getCurrentPosition()

    fun getTotalTime(): Long? = player?.getDuration()

    /** How long the bound player has played since its playback started. */
    fun getPlayTime(): Long? = player?.realPlayerDuration

    companion object {
        @JvmField
        val instance = AdShowRecorder()

        @JvmStatic
        fun getInstance(): AdShowRecorder = instance
    }
}
