/*
 * Resumes a waiting coroutine with the JSON of a single picked video, holding its size and Base64
 * file data. A flag guards against resuming more than once within onResult.
 */
package com.zenbefen.android.lib_architecture.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener as OnResultCallback
import kotlin.coroutines.Continuation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.FileUtils

class VideoEachJsonCallback(
    private val continuation: Continuation<String>
) : OnResultCallback<LocalMedia> {
    /**
     * Set by the first resumeOnce call, so later calls, including those for further items, are
     * ignored.
     */
    private var resumed = false

    private fun resumeOnce(value: String) {
        if (!resumed) {
            resumed = true
            continuation.resumeWith(Result.success(value))
        }
    }

    /**
     * Resumes once, with the first item's own JSON object as a string, not with one array. A null
     * result resumes nothing.
     */
    override fun onResult(result: ArrayList<LocalMedia>?) {
        val videoArray = JSONArray()
        result?.forEach { localMedia ->
            JSONObject().apply {
                try {
                    put("size", (localMedia?.size ?: 0L).toString())
                    // A null item or realPath passes an empty path to FileUtils.fileToBase64.
                    put("videoData", FileUtils.fileToBase64(localMedia?.realPath ?: ""))
                    videoArray.put(this)
                } catch (_: JSONException) {
                    // After a JSONException this resumes with an empty string, and the toString()
                    // call below is then ignored. An empty list resumes nothing, like null.
                    resumeOnce("")
                }
                resumeOnce(toString())
            }
        }
    }

    override fun onCancel() {
        continuation.resumeWith(Result.success(""))
    }
}
