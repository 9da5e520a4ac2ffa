/*
 * Called from BaseAudioPlayer.setState on every change, after its state callback; a state repeated
 * is reported again.
 */
package com.zenbefen.android.lib_hogeview.view.audio.listener

/**
 * Told each play state of the audio player: 0 completed, 1 playing, 2 paused, 3 preparing,
 * 4 stopped, 5 track ended and the next one starts.
 */
interface PlayerStatusListener {
    fun onStatusChange(status: Int)
}
