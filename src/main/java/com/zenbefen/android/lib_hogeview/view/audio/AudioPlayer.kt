package com.zenbefen.android.lib_hogeview.view.audio

<<<<<<< HEAD
import android.content.Context

/**
 * The app's one audio player, shared by the Flutter audio channel, the floating player and the
 * speed picker: holds the player once initialize() made it, the raw play data Flutter sent, the
 * index and play state the channel last saw, the cover set for the channel and the float window's
 * permission answers. Callers name some members in two forms; both lead to the same value.
 */
object AudioPlayer {

    private var player: BaseAudioPlayer? = null
    private var playData: MutableList<Any?> = mutableListOf()
    private var index = 0
    private var playState = -1
    private var eventTotalTime = -1L
    private var indexPic: String? = null
    private var showWindow = false
    private var floatRefused = false

    @JvmStatic
    fun isInitialized(): Boolean = player != null

    @JvmStatic
    fun initialize(context: Context) {
        if (player == null) {
            player = BaseAudioPlayer(context)
        }
    }

    /**
     * The player; initialize() must have made it.
     */
    @JvmStatic
    fun getPlayer(): BaseAudioPlayer =
        player ?: throw IllegalStateException("AudioPlayer.initialize was not called")

    @JvmStatic
    fun playbackController(): BaseAudioPlayer = getPlayer()

    @JvmStatic
    fun getInstance(): BaseAudioPlayer = getPlayer()

    /**
     * The index of the track the player has loaded, -1 when none.
     */
    @JvmStatic
    fun getPlayingIndex(): Int = player?.currentIndex ?: -1

    @JvmStatic
    fun getPlayData(): MutableList<Any?> = playData

    @JvmStatic
    fun playList(): MutableList<Any?> = playData

    @JvmStatic
    fun setPlayData(data: List<Any?>) {
        playData = data.toMutableList()
    }

    @JvmStatic
    fun setPlayList(data: List<Any?>) = setPlayData(data)

    @JvmStatic
    fun getIndex(): Int = index

    @JvmStatic
    fun currentIndex(): Int = index

    @JvmStatic
    fun setIndex(index: Int) {
        this.index = index
    }

    @JvmStatic
    fun setCurrentIndex(index: Int) = setIndex(index)

    @JvmStatic
    fun getPlayState(): Int = playState

    @JvmStatic
    fun setPlayState(state: Int) {
        playState = state
    }

    @JvmStatic
    fun updateState(state: Int) = setPlayState(state)

    @JvmStatic
    fun getEventTotalTime(): Long = eventTotalTime

    @JvmStatic
    fun eventTotalTime(): Long = eventTotalTime

    @JvmStatic
    fun setEventTotalTime(time: Long) {
        eventTotalTime = time
    }

    @JvmStatic
    fun getIndexPic(): String? = indexPic

    @JvmStatic
    fun setIndexPic(pic: String?) {
        indexPic = pic
    }

    @JvmStatic
    fun setShowWindow(show: Boolean) {
        showWindow = show
    }

    /**
     * Whether the play data asked for the float window (its entries' showWindow).
     */
    @JvmStatic
    fun canShowFloat(): Boolean = showWindow

    /**
     * The float is there to show once the player is made.
     */
    @JvmStatic
    fun isFloatEnabled(): Boolean = isInitialized()

    @JvmStatic
    fun isFloatRefused(): Boolean = floatRefused

    @JvmStatic
    fun setFloatRefused(refused: Boolean) {
        floatRefused = refused
    }

    /**
     * Whether the overlay permission was asked for and refused already.
     */
    @JvmStatic
    fun isPermissionRequested(): Boolean = floatRefused

    /**
     * The player, as the list it plays.
     */
    @JvmStatic
    fun getPlayList(): BaseAudioPlayer = getPlayer()
=======
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio

/**
 * Plays play lists of audio items one after another through MediaPlayer and reports its state:
 * [STATE_IDLE], [STATE_PREPARING], [STATE_PLAYING], [STATE_PAUSED], [STATE_STOPPED], [STATE_COMPLETED]
 * (the list played to its end) or [STATE_ERROR].
 */
class AudioPlayer {
    private val lists = LinkedHashMap<String, List<Audio>>()
    private var current: List<Audio> = emptyList()
    private var index = 0
    private var mediaPlayer: MediaPlayer? = null
    private var onStateChanged: ((Int) -> Unit)? = null

    /** 0: the list once, 1: the list again and again, 2: the current item again and again. */
    var playMode = 0
        private set

    var state = STATE_IDLE
        private set

    /** Keeps the list under [id] and plays it from its first item. */
    fun addAudio(id: String, audios: List<Audio>) {
        lists[id] = audios
        current = audios
        index = 0
        play()
    }

    fun setPlayMode(mode: Int) {
        playMode = mode
    }

    fun setOnStateChanged(listener: ((Int) -> Unit)?) {
        onStateChanged = listener
    }

    fun currentAudio(): Audio? = current.getOrNull(index)

    fun play() {
        val audio = currentAudio() ?: return
        release()
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            )
            player.setDataSource(audio.url)
            player.setOnPreparedListener {
                it.start()
                changeState(STATE_PLAYING)
            }
            player.setOnCompletionListener { next() }
            player.setOnErrorListener { _, _, _ ->
                changeState(STATE_ERROR)
                true
            }
            changeState(STATE_PREPARING)
            player.prepareAsync()
        } catch (e: Exception) {
            changeState(STATE_ERROR)
        }
    }

    private fun next() {
        when {
            playMode == 2 -> play()
            index + 1 < current.size -> {
                index++
                play()
            }
            playMode == 1 && current.isNotEmpty() -> {
                index = 0
                play()
            }
            else -> changeState(STATE_COMPLETED)
        }
    }

    fun pause() {
        val player = mediaPlayer ?: return
        if (state == STATE_PLAYING) {
            try {
                player.pause()
            } catch (ignored: IllegalStateException) {
            }
            changeState(STATE_PAUSED)
        }
    }

    fun resume() {
        val player = mediaPlayer ?: return
        if (state == STATE_PAUSED) {
            player.start()
            changeState(STATE_PLAYING)
        }
    }

    fun stop() {
        release()
        changeState(STATE_STOPPED)
    }

    private fun release() {
        mediaPlayer?.let {
            try {
                it.release()
            } catch (ignored: Exception) {
            }
        }
        mediaPlayer = null
    }

    private fun changeState(newState: Int) {
        state = newState
        onStateChanged?.invoke(newState)
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 2
        const val STATE_PAUSED = 3
        const val STATE_STOPPED = 4
        const val STATE_COMPLETED = 5
        const val STATE_ERROR = 6
    }
>>>>>>> home2
}
