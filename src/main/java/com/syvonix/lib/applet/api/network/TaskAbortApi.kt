/*
 * Handles taskAbort by passing a task id to the request, upload or download handler, chosen by the
 * type field. The type defaults to "request".
 */
package com.syvonix.lib.applet.api.network

import android.content.Context
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

internal class TaskAbortApi(
    context: Context,
    private val requestHandler: RequestModule?,
    private val downloadHandler: DownloadFileApi?,
    private val uploadHandler: UploadFileApi?
) : BaseApi(context) {

    override fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        val type = param.optString("type", "request")
        val taskId = param.optString("taskId")
        // A missing or empty taskId ends the call silently. No branch here reports through the
        // callback.
        if (taskId.isNullOrEmpty()) {
            return
        }

        type?.let {
            // Unknown types, and types whose handler is null, do nothing.
            when (it) {
                "request" -> {
                    requestHandler?.abortRequest(taskId)
                }

                "uploadFile" -> {
                    uploadHandler?.cancelTask(taskId)
                }

                "downloadFile" -> {
                    downloadHandler?.abortTask(taskId)
                }
            }
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("taskAbort")
    }
}
