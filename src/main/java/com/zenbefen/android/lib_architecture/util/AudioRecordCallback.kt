/*
 * Turns a finished recording into a JSON string for callback, carrying the recorder's duration,
 * the Base64-encoded audio and the local file path. A null path yields an "error:"-prefixed
 * message instead. onCancel calls nothing, so callback is not invoked when a recording is
 * cancelled.
 */
package com.zenbefen.android.lib_architecture.util

import audio.AudioRecorder
import com.zenbefen.android.lib_base.base.BaseApplication
import app.util.JsonUtils

/**
 * 录音完成的回调
 */
class AudioRecordCallback(private val callback: Function1<String, Unit>) :
    AudioRecorder.RecordListener {

    override fun onRecordFinished(path: String?) {
        if (path == null) {
            callback.invoke("error:请先录音")
            return
        }
        val audioJson: MutableMap<String, Any> = HashMap()
        audioJson["audioDuration"] =
            AudioRecorder.getRecorder(BaseApplication.getInstance()).duration
        // 生成Base64音频数据
        val audioData: String = CommonMethods.encodeAudioToBase64(path)
        audioJson["audioData"] = audioData
        audioJson["localPath"] = path
        callback.invoke(JsonUtils.toJson(audioJson))
    }

    override fun onCancel() {
    }
}
