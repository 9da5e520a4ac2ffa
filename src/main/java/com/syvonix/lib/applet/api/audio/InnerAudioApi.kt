/*
 * Connects the applet's inner-audio calls to an InnerAudioContextManager that is built on first
 * use. invoke routes by event name, and dispatch then routes by the "method" field to one handler
 * per action. Each handler checks innerAudioContextId, and create, play and seek also check
 * "data". The handler then normalises the values, calls the manager and reports success. setOption
 * only records the speaker and mixing flags read through isSpeakerOn and isMixWithOther, and
 * onDestroy releases the manager only if it was ever built.
 */
package com.syvonix.lib.applet.api.audio

import android.webkit.URLUtil

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.modules.log.FLog

import org.json.JSONObject

class InnerAudioApi(private val host: Host) : BaseApi(host.activity) {
    // 默认就是扬声器并且与其它音频混播
    private var speakerOn = true
    /**
     * Both flags start true and change only in setOption.
     */
    private var mixWithOther = true

    /**
     * Wrapped in lazy so that a page that never uses inner audio never constructs a manager, and
     * onDestroy can test isInitialized.
     */
    private val manager = lazy { InnerAudioContextManager(this, host) }

    private fun create(param: JSONObject, callback: ICallback) {
        // optString returns an empty string for a missing key, so a missing id fails here with an
        // empty value in errMsg.
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }

        val data = param.optJSONObject("data")
        // A missing "data" object and one judged empty by the isEmpty extension both fail before
        // any value is read.
        if (data == null || data.isEmpty()) {
            callback.onFail(JSONObject().put("errMsg", "data is $data"))
            return
        }

        val sysSrc = data.optString("src")
        // An http or https URL is passed unchanged, and so is an empty src. A relative path such
        // as audio/a.mp3 is resolved to an absolute local path through appConfig.
        val src = if (sysSrc.isNotEmpty() && !URLUtil.isNetworkUrl(sysSrc)) {
            host.appConfig.getLocalFileAbsolutePath(context, sysSrc)
        } else {
            sysSrc
        }
        // A negative start is clamped, so -3 becomes 0.0.
        val startTime = data.optDouble("startTime", 0.0).coerceAtLeast(0.0)
        val autoplay = data.optBoolean("autoplay")
        val loop = data.optBoolean("loop")
        // The volume is not range-checked here and is only narrowed to Float when it is passed on.
        val volume = data.optDouble("volume", 1.0)
        // Clamped to 0.5..2.0, so 3.0 becomes 2.0, 0.2 becomes 0.5, and a missing value stays 1.0.
        val playbackRate = data.optDouble("playbackRate", 1.0).coerceAtLeast(0.5).coerceAtMost(2.0)
        manager.value.create(innerAudioContextId, src, startTime, autoplay, loop, volume.toFloat(), playbackRate.toFloat())
        // Success is reported as soon as the manager call returns, not when playback actually
        // starts.
        callback.onSuccess(null)
    }

    private fun play(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }

        val data = param.optJSONObject("data")
        if (data == null || data.isEmpty()) {
            callback.onFail(JSONObject().put("errMsg", "data is $data"))
            return
        }

        val sysSrc = data.optString("src")
        // Unlike create, this uses isNotBlank, so a whitespace-only src is passed through without
        // path resolution.
        val src = if (sysSrc.isNotBlank() && !URLUtil.isNetworkUrl(sysSrc)) {
            host.appConfig.getLocalFileAbsolutePath(context, sysSrc)
        } else {
            sysSrc
        }
        val startTime = data.optDouble("startTime", 0.0)
        // A missing key means true. If the key is present, a value optBoolean cannot read as a
        // boolean falls back to false.
        val isPlayMethod = if (data.has("isPlayMethod")) {
            data.optBoolean("isPlayMethod", false)
        } else
            true
        val autoplay = data.optBoolean("autoplay")
        val loop = data.optBoolean("loop")
        val volume = data.optDouble("volume", 1.0)
        val playbackRate = data.optDouble("playbackRate", 1.0).coerceAtLeast(0.5).coerceAtMost(2.0)
        manager.value.play(innerAudioContextId, src, isPlayMethod, autoplay, startTime, loop, volume.toFloat(), playbackRate.toFloat())
        callback.onSuccess(null)
    }

    private fun seek(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }

        val data = param.optJSONObject("data")
        if (data == null || data.isEmpty()) {
            callback.onFail(JSONObject().put("errMsg", "data is $data"))
            return
        }

        // A missing position seeks to 0.0, but "data" must still be present and non-empty.
        val position = data.optDouble("position", 0.0)
        manager.value.seek(innerAudioContextId, position)
        callback.onSuccess(null)
    }

    private fun stop(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }

        // stop, pause and destroy need only the id and ignore "data".
        manager.value.stop(innerAudioContextId)
        callback.onSuccess(null)
    }

    private fun pause(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }

        manager.value.pause(innerAudioContextId)
        callback.onSuccess(null)
    }

    private fun destroy(param: JSONObject, callback: ICallback) {
        val innerAudioContextId = param.optString("innerAudioContextId")
        if (innerAudioContextId.isNullOrBlank()) {
            callback.onFail(JSONObject().put("errMsg", "innerAudioContextId is $innerAudioContextId"))
            return
        }

        manager.value.destroy(innerAudioContextId)
        callback.onSuccess(null)
    }

    private fun setOption(param: JSONObject, callback: ICallback) {
        // An absent key leaves the matching flag true.
        speakerOn = param.optBoolean("speakerOn", true)
        mixWithOther = param.optBoolean("mixWithOther", true)
        // For example, {speakerOn:false, mixWithOther:true} leaves both flags false.
        if (!speakerOn) {
            // 切换听筒无法与其它声音同时播放
            mixWithOther = false
        }
        // No context id is involved, so the flags are shared by every context this instance
        // manages.
        callback.onSuccess(null)
    }

    private fun dispatch(param: JSONObject, callback: ICallback) {
        // Fails with no errMsg, the same way an unknown method does.
        if (param.isEmpty()) {
            callback.onFail()
            return
        }

        val method = param.optString("method")

        // A missing "method" reads as an empty string and falls into the else branch.
        when (method) {
            "create" -> create(param, callback)
            "play" -> play(param, callback)
            "seek" -> seek(param, callback)
            "stop" -> stop(param, callback)
            "pause" -> pause(param, callback)
            "destroy" -> destroy(param, callback)
            else -> callback.onFail()
        }
    }

    /**
     * These names must match the branches in invoke.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "innerAudio",
            "setInnerAudioOption"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("InnerAudioContextModule", "invoke $event, $param")
        // Any other event matches no branch, so the callback is never called.
        when (event) {
            "innerAudio" -> dispatch(param, callback)
            "setInnerAudioOption" -> setOption(param, callback)
        }
    }

    override fun onDestroy() {
        // Checking isInitialized avoids building a manager only to release it.
        if (manager.isInitialized()) {
            manager.value.release()
        }
    }

    /**
     * The value returned has already been adjusted by setOption.
     */
    fun isSpeakerOn() = speakerOn

    fun isMixWithOther() = mixWithOther
}
