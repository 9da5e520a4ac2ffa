/*
 * Turns a media-picker result into a JSON array string for a waiting coroutine, each entry holding
 * filePath, name, size, type and Base64 imageData, with the same behavior as ImageJsonCallback.
 * onCancel, null input or an empty array resume with an empty string.
 */
package com.zenbefen.android.lib_architecture.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener as OnResultCallback
import kotlin.coroutines.Continuation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.FileUtils

class ImageJsonCopyCallback(
    private val continuation: Continuation<String>
) : OnResultCallback<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        val imageArray = JSONArray()
        result?.forEach { localMedia ->
            JSONObject().apply {
                // A JSONException discards only the current entry; entries already added stay in
                // imageArray.
                try {
                    put("filePath", localMedia?.realPath ?: "")
                    put("name", localMedia?.fileName ?: "")
                    put("size", (localMedia?.size ?: 0L).toString())
                    put("type", localMedia?.mimeType ?: "")
                    // A null item or blank realPath gives empty imageData instead of reading a
                    // file.
                    put(
                        "imageData",
                        localMedia
                            ?.let { if (it.realPath.isBlank()) "" else FileUtils.fileToBase64(it.realPath) }
                            ?: ""
                    )
                    imageArray.put(this)
                } catch (_: JSONException) {
                }
            }
        }
        continuation.resumeWith(Result.success(if (imageArray.length() == 0) "" else imageArray.toString()))
    }

    override fun onCancel() {
        continuation.resumeWith(Result.success(""))
    }
}
