/*
 * Resumes a suspended caller with a JSON array string describing picked media, one object per item
 * with path, name, size, MIME type and Base64 file data. Cancelling, a null result or no
 * successfully built items all resume with an empty string rather than "[]".
 */
package com.zenbefen.android.lib_architecture.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener as OnResultCallback
import kotlin.coroutines.Continuation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.FileUtils

class ImageJsonCallback(
    private val continuation: Continuation<String>
) : OnResultCallback<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        val imageArray = JSONArray()
        result?.forEach { localMedia ->
            JSONObject().apply {
                // A JSONException skips only this item, so the array can be shorter than the
                // result.
                try {
                    put("filePath", localMedia?.realPath ?: "")
                    put("name", localMedia?.fileName ?: "")
                    // Size is stored as a decimal string, e.g. 2048 becomes "2048", and a null
                    // item gives "0".
                    put("size", (localMedia?.size ?: 0L).toString())
                    put("type", localMedia?.mimeType ?: "")
                    // A null item or blank realPath yields empty imageData without calling
                    // FileUtils.fileToBase64.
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
