package com.zenbefen.android.lib_hogeview.view.audio

/**
 * mod_flutter's name for the shared audio player.
 */
typealias AudioPlayManager = AudioPlayer
