/*
 * Bridges the picture selector's result listener to a suspended coroutine. It resumes the
 * coroutine with a JSON string holding the first picked image's path and its Base64 data. A
 * cancel, an empty or absent result, a blank path or a JSONException resume with an empty string
 * instead, so callers get "" rather than JSON in those cases.
 */
package com.zenbefen.android.lib_architecture.util

import com.luck.picture.lib.interfaces.OnResultCallbackListener as ResultCallback
import com.luck.picture.lib.entity.LocalMedia
import kotlin.coroutines.Continuation
import org.json.JSONException
import org.json.JSONObject
import app.util.FileUtils

/**
 * 图片选择回调
 */
class ImagePickCallback(private val continuation: Continuation<String>) :
    ResultCallback<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        try {
            // Only the first item is used, and any further picks are ignored.
            val imageAbsPath = result?.getOrNull(0)?.realPath ?: ""
            // A blank path resumes with an empty string, the same value as a cancel.
            if (imageAbsPath.isBlank()) {
                // 图片不存在
                continuation.resumeWith(Result.success(""))
                return
            }
            val resultParam = JSONObject()
            resultParam.put("imagePath", imageAbsPath)
            resultParam.put("imageData", FileUtils.fileToBase64(imageAbsPath))
            continuation.resumeWith(Result.success(resultParam.toString()))
        } catch (e: JSONException) {
            continuation.resumeWith(Result.success(""))
        }
    }

    override fun onCancel() {
        continuation.resumeWith(Result.success(""))
    }
}
