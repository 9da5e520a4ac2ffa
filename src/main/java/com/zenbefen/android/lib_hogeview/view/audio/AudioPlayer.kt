/*
 * State lives in the object's private fields for the whole process. The getters returning the
 * player throw until initialize has run once, while getPlayingIndex and isFloatEnabled check for
 * it and answer -1 or false instead.
 */
package com.zenbefen.android.lib_hogeview.view.audio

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
    /**
     * Holds the index the channel set, apart from the player's own currentIndex that
     * getPlayingIndex reads.
     */
    private var index = 0
    /**
     * playState and eventTotalTime start at -1 until a setter changes them.
     */
    private var playState = -1
    private var eventTotalTime = -1L
    private var indexPic: String? = null
    private var showWindow = false
    private var floatRefused = false

    @JvmStatic
    fun isInitialized(): Boolean = player != null

    @JvmStatic
    fun initialize(context: Context) {
        // Only the first call makes the player; later calls keep it, even with another context.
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

    /**
     * getInstance, playbackController and getPlayList all return the same player.
     */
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
        // Copies the input into a new list, so later edits to the caller's list do not reach
        // playData; the getters return the stored list itself, so edits through them do.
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
}
