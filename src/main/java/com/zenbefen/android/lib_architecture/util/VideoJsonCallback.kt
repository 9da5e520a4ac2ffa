/*
 * Builds a JSON array of picked videos, each with size as a string and Base64 videoData, and
 * resumes the waiting coroutine once with it. Cancelling, a null result or an empty array resume
 * with an empty string.
 */
package com.zenbefen.android.lib_architecture.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener as OnResultCallback
import kotlin.coroutines.Continuation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.FileUtils

class VideoJsonCallback(
    private val continuation: Continuation<String>
) : OnResultCallback<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        val videoArray = JSONArray()
        result?.forEach { localMedia ->
            JSONObject().apply {
                // Entries that throw JSONException are dropped, so two items with one failure
                // yield a one-element array.
                try {
                    put("size", (localMedia?.size ?: 0L).toString())
                    put("videoData", FileUtils.fileToBase64(localMedia?.realPath ?: ""))
                    videoArray.put(this)
                } catch (_: JSONException) {
                }
            }
        }
        continuation.resumeWith(Result.success(if (videoArray.length() == 0) "" else videoArray.toString()))
    }

    override fun onCancel() {
        continuation.resumeWith(Result.success(""))
    }
}
