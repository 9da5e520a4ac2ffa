/*
 * Plays one sound from a SoundPool: load stores its id, and play uses the clamped volume on both
 * channels.
 */
package com.syvonix.lib.applet.externallib.wheel.sound

import android.content.Context
import android.media.SoundPool
import androidx.annotation.RawRes
import kotlin.math.max
import kotlin.math.min

class SoundPlayer private constructor() {

    companion object Factory {
        fun create(): SoundPlayer = SoundPlayer()
    }

    private val pool: SoundPool = SoundPool.Builder().build()

    private var soundId = 0

    private var volume = 0f

    fun getVolume(): Float = volume

    fun play() {
        // soundId stays 0 until load, so calling play before load does nothing.
        if (soundId != 0) {
            pool.play(soundId, volume, volume, 1, 0, 1f)
        }
    }

    fun setVolume(volume: Float) {
        // Clamped to 0..1, so 1.5 gives 1 and -0.2 gives 0.
        this.volume = min(1f, max(volume, 0f))
    }

    fun load(context: Context, @RawRes soundRes: Int) {
        soundId = pool.load(context, soundRes, 1)
    }

    fun release() {
        pool.release()
    }
}
