package com.syvonix.lib.applet.api.audio

import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmpty
import org.json.JSONArray
import org.json.JSONObject

internal class VoiceApi(
    private val host: Host
) : BaseApi(host.activity) {

    /**
     * Absolute path of the voice that playVoice last started, which is also its context id. It is
     * null before the first play and after stopVoice.
     */
    private var currentFilePath: String? = null

    /**
     * Built without contextCallbacks, so every context it creates gets null for that argument.
     */
    private val innerAudioContextManager by lazy {
        InnerAudioContextManager(host = host)
    }

    override fun apis(): Array<String> = arrayOf(
        "playVoice", "pauseVoice", "stopVoice", "getAvailableAudioSources"
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "playVoice" -> playVoice(param, callback)
            "pauseVoice" -> pauseVoice(callback)
            "stopVoice" -> stopVoice(callback)
            "getAvailableAudioSources" -> getAvailableAudioSources(callback)
        }
    }


    /**
     * 开始播放语音，同时只允许一个语音文件正在播放，如果前一个语音文件还没播放完，将中断前一个语音播放。
     */
    private fun playVoice(param: JSONObject, callback: ICallback) {
        if (param.isEmpty()) {
            callback.onFail()
            return
        }

        val filePath = resolveFilePath(param.optString("filePath"))
        if (filePath.isNullOrBlank()) {
            callback.onFail()
            return
        }

        // optLong returns 0 when duration is missing or not numeric, so those cases fail here
        // along with any value of 0 or below.
        val duration = param.optLong("duration")
        if (duration <= 0) {
            fail(callback, "duration invalid")
            return
        }

        // A context already exists when the same file was played before and has not been destroyed
        // since, and in that case it is replayed instead of being rebuilt.
        val findContext = innerAudioContextManager.findById(filePath)
        if (findContext == null) {
            // Starting a different file ends the previous one. If a.mp3 is playing and b.mp3 is
            // requested, the context for a.mp3 is destroyed and currentFilePath becomes b.mp3's
            // path.
            currentFilePath?.let {
                innerAudioContextManager.destroy(it)
            }
            currentFilePath = filePath

            // The context is created with autoplay off and started by setSource with autoplay on.
            // The completion callback destroys this path's context, so a finished voice leaves the
            // manager.
            innerAudioContextManager.create(filePath, filePath, 0.0, autoplay = false, loop = false, volume = 1.0f, playbackRate = 1.0f, playMillisTime = duration) {
                innerAudioContextManager.destroy(filePath)
            }
            innerAudioContextManager.setSource(filePath, filePath, autoplay = true, loop = false, seekSec = 0.0, obeyMuteSwitch = false, volume = 1.0f, playbackRate = 1.0f, duration)

            // Success is reported as soon as playback is set up, not when it ends.
            callback.onSuccess(null)
        } else {
            currentFilePath = filePath
            findContext.play(filePath, autoplay = true, obeyMuteSwitch = false, startTime = 0.0, looping = false, volume = 1.0f, playbackRate = 1.0f, stopTime = duration)
            callback.onSuccess(null)
        }
    }

    /**
     * 暂停播放语音
     */
    private fun pauseVoice(callback: ICallback) {
        // Pausing keeps currentFilePath and the context, so a later playVoice with the same file
        // finds the context and replays it.
        currentFilePath?.let {
            if (it.isNotBlank()) {
                innerAudioContextManager.pause(it)
                callback.onSuccess(null)
                return
            }
        }
        callback.onFail()
    }

    /**
     * 停止播放语音
     */
    private fun stopVoice(callback: ICallback) {
        currentFilePath?.let {
            if (it.isNotBlank()) {
                innerAudioContextManager.destroy(it)
                currentFilePath = null
                callback.onSuccess(null)
                return
            }
        }
        callback.onFail()
    }

    /**
     * The list is fixed and does not query the device.
     */
    private fun getAvailableAudioSources(callback: ICallback) {
        val jobj = JSONObject()
        val jarray = JSONArray()
        jarray.put("auto")
        jarray.put("mic")
        jarray.put("camcorder")
        jarray.put("voice_recognition")
        jarray.put("voice_communication")
        jobj.put("audioSources", jarray)
        jobj.put("errMsg","getAvailableAudioSources:ok")
        callback.onSuccess(jobj)
    }


    private fun resolveFilePath(filePath: String?): String? {
        if (filePath.isNullOrBlank()) {
            return null
        }
        if (URLUtil.isNetworkUrl(filePath)) {
            // 不支持网络语音
            return null
        } else if (filePath.startsWith("finfile://")) {
            return host.appConfig.getLocalFileAbsolutePath(context, filePath)
        }
        return null
    }

}
