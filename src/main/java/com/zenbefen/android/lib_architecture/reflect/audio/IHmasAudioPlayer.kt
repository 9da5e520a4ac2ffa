/*
 * Declares the audio-player operations driven from Flutter. Each method takes the MethodChannel
 * call that carries its arguments and the Result through which it answers. Together they cover the
 * play index, play data, state, speed, seek time, floating-window type and clearing.
 */
package com.zenbefen.android.lib_architecture.reflect.audio

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface IHmasAudioPlayer {

    fun setPlayIndex(call: MethodCall, result: MethodChannel.Result)

    fun getPlayAudioData(call: MethodCall, result: MethodChannel.Result)

    fun setAudioPlayState(call: MethodCall, result: MethodChannel.Result)

    fun setAudioPlaySpeed(call: MethodCall, result: MethodChannel.Result)

    fun setAudioFloatWindowType(call: MethodCall, result: MethodChannel.Result)

    fun setPlayData(call: MethodCall, result: MethodChannel.Result)

    fun clearPlayData(call: MethodCall, result: MethodChannel.Result)

    fun setAudioSeekTime(call: MethodCall, result: MethodChannel.Result)
}
