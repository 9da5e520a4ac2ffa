/*
 * Builds a play-data change event for the given playlist position and sends it to Flutter through
 * FlutterChannel under "sendAudioPlayData", logging the JSON with the handler's tag.
 */
package com.zenbefen.android.mod_flutter

import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayManager
import app.log.Logger2
import app.util.JsonUtils

/**
 * 音频数据更新通知
 */
internal class AudioPlayDataEvent(private val newPosition: Int,
                                  private val handler: FlutterMethodCallHandler) : () -> Unit {

    override fun invoke() {
        mutableMapOf<String, Any>().let { eventMap ->
            eventMap["changePlayData"] = mapOf(
                    "index" to newPosition,
                    "id" to AudioPlayManager.getPlayList().getAudio(newPosition)?.id
            )
            // The right side runs before the assignment, so the JSON holds only the changePlayData
            // entry; "id" is null when getAudio returns null for that position.
            eventMap["data"] = JsonUtils.toJson(eventMap)
            Logger2.log(handler.tag, "------------>${eventMap["data"]}")
            FlutterChannel.sendEventMessage("sendAudioPlayData", eventMap)
        }
    }
}
