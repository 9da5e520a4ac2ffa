/*
 * Keeps one BaseAudioPlayer for the whole process. init creates it once and ignores later calls,
 * isReady tells whether it exists, and player() throws until init has run.
 */
package com.zenbefen.android.lib_hogeview.view.audio

import android.content.Context

/**
 * The web bridge's voice player (playVoice / pauseVoice): a player of its own, made on first use.
 */
object AudioService {

    private var player: BaseAudioPlayer? = null

    val isReady: Boolean
        get() = player != null

    fun init(context: Context) {
        if (player == null) {
            player = BaseAudioPlayer(context)
        }
    }

    fun player(): BaseAudioPlayer =
        player ?: throw IllegalStateException("AudioService.init was not called")
}
