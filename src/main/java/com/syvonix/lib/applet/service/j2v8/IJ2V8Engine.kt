/*
 * Declares the engine contract for a J2V8-backed IJSEngine. Scripts run from source text plus a
 * source name, with an optional callback that receives a string result or null. An audio data
 * buffer is created by integer id, fed byte chunks under a string id with a completion flag, and
 * released.
 */
package com.syvonix.lib.applet.service.j2v8

import android.webkit.ValueCallback

import androidx.annotation.Keep

import com.syvonix.lib.applet.service.IJSEngine

internal interface IJ2V8Engine : IJSEngine {

    /**
     * Executes the specified JavaScript source code.
     *
     * @param script Used to specify the script contents.
     * @param sourceName Used to specify the file path of the script.
     * @param callback Optional callback for the result.
     */
    fun executeJavaScript(script: String, sourceName: String, callback: ValueCallback<String?>? = null)

    @Keep
    fun createAudioDataBuffer(id: Int)

    @Keep
    fun injectAudioDataBuffer(id: String, buffer: ByteArray, complete: Boolean)

    @Keep
    fun releaseAudioDataBuffer()

}
