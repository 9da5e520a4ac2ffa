package com.zenbefen.android.lib_architecture.reflect.audio

import be.j_2
import be.k_2

/**
 * Audio player operations. Each one receives a call object and a result handler.
 */
interface IHmasAudioPlayer {

    fun setPlayIndex(call: j_2, result: k_2.d_2)

    fun getPlayAudioData(call: j_2, result: k_2.d_2)

    fun setAudioPlayState(call: j_2, result: k_2.d_2)

    fun setAudioPlaySpeed(call: j_2, result: k_2.d_2)

    fun setAudioFloatWindowType(call: j_2, result: k_2.d_2)

    fun setPlayData(call: j_2, result: k_2.d_2)

    fun clearPlayData(call: j_2, result: k_2.d_2)

    fun setAudioSeekTime(call: j_2, result: k_2.d_2)
}
