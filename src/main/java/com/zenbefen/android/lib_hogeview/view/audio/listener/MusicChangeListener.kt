/*
 * Called only when the index really changes; position is the previous index, or -1 when no track
 * was chosen before.
 */
package com.zenbefen.android.lib_hogeview.view.audio.listener

/**
 * Told when the audio player moves to another track of its list (new index, then the old one).
 */
interface MusicChangeListener {
    fun onMusicChange(index: Int, position: Int)
}
