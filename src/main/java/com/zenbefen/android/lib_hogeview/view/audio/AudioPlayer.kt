package com.zenbefen.android.lib_hogeview.view.audio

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
}
