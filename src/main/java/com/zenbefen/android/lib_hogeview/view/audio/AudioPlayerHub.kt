/*
 * Reaches the player that AudioPlayer holds. currentAudio checks hasPlayer first, so it returns
 * null instead of calling getPlayer before AudioPlayer is initialized.
 */
package com.zenbefen.android.lib_hogeview.view.audio

import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio

/**
 * The floating player's way to the shared audio player.
 */
class AudioPlayerHub private constructor() {

    fun hasPlayer(): Boolean = AudioPlayer.isInitialized()

    fun player(): BaseAudioPlayer = AudioPlayer.getPlayer()

    fun currentAudio(): Audio? = if (hasPlayer()) player().currentAudio() else null

    companion object {
        @JvmStatic
        val instance = AudioPlayerHub()
    }
}
