/*
 * Exposes one host-facing event, downloadFile, and passes it to a DownloadModuleHandler that does
 * the actual work. The handler is created on first use and shared, so the same instance that
 * started downloads can cancel a single task by id or cancel all tasks when this API is destroyed.
 */
package com.syvonix.lib.applet.api.network

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

class DownloadFileApi(host: Host) : BaseApi(host.activity) {

    private val downloadModuleHandler by lazy {
        DownloadModuleHandler(host)
    }

    override fun apis(): Array<String> {
        return arrayOf(
                API_DOWNLOAD_FILE
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Any event other than downloadFile is answered with callback.onFail and never reaches the
        // handler.
        when (event) {
            API_DOWNLOAD_FILE -> startDownload(event, param, callback)
            else -> callback.onFail()
        }
    }

    override fun onDestroy() {
        downloadModuleHandler.cancelAll()
    }

    fun abortTask(taskId: String) {
        downloadModuleHandler.cancelTask(taskId)
    }

    private fun startDownload(event: String, param: JSONObject, callback: ICallback) {
        downloadModuleHandler.downloadFile(event, param, callback)
    }

    companion object {
        private const val API_DOWNLOAD_FILE = "downloadFile"
    }
}
