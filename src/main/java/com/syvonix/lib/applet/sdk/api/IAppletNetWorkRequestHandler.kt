/*
 * Lets a host perform an applet's request, upload and download calls itself. isAPIDelegated tells
 * whether a kind is handled, and each get...Result method receives the applet info and the JSON
 * call data. It answers through callbacks: body chunks for requests, progress maps for transfers,
 * and a final status, message, headers and body through ResultDispatchCallback.
 */
package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.client.FinAppInfo
import org.json.JSONObject

/**
 * 网络请求处理，
 * 宿主可以通过这个类代理网络请求并返回结果信息
 */
public abstract class IAppletNetWorkRequestHandler {

    /**
     * The three API kinds a host may take over; delegateAPIs returns all three by default.
     */
    public enum class DelegateNetWorkAPI {
        /**
         * request API 调用
         */
        Request,

        /**
         * uploadFile API 调用
         */
        UploadFile,

        /**
         * downloadFile API 调用
         */
        DownloadFile;
    }

    public interface ChunkedDispatchCallback {

        public fun dispatchChunked(chunk: ByteArray, finished: Boolean)

    }


    public interface ProgressDispatchCallback {

        companion object {
            const val progressKey = "progress"
            const val totalBytesSentKey = "totalBytesSent"
            const val totalBytesExpectedToSendKey = "totalBytesExpectedToSend"
            const val totalBytesExpectedToWriteKey = "totalBytesExpectedToWrite"
            const val totalBytesWrittenKey = "totalBytesWritten"
            const val taskIdKey = "taskId"
        }
        /**
         * 分发进度，Map 的键见 companion object 中的常量:
         * progressKey、totalBytesSentKey、totalBytesExpectedToSendKey、
         * totalBytesExpectedToWriteKey、totalBytesWrittenKey、taskIdKey
         */
        public fun dispatchProgress(progress: Map<String, Any>)

    }

    public interface ResultDispatchCallback {

        public fun dispatchResult(
            result: DelegateResult,
            statusCode: Int,
            message: String,
            headers: Map<String, List<String>>,
            body: String
        )

    }

    public open fun delegateAPIs(): List<DelegateNetWorkAPI> = listOf(
        DelegateNetWorkAPI.Request,
        DelegateNetWorkAPI.UploadFile,
        DelegateNetWorkAPI.DownloadFile
    )

    /**
     * Checks the current delegateAPIs list on every call, so overriding delegateAPIs with a subset
     * makes this false for each omitted kind.
     */
    fun isAPIDelegated(type: DelegateNetWorkAPI): Boolean {
        return delegateAPIs().contains(type)
    }

    /**
     * Request delegation streams body pieces through chunkedCallback, while the upload and
     * download methods below report progress instead.
     */
    public abstract fun getRequestResult(
        appInfo: FinAppInfo,
        data: JSONObject,
        resultCallback: ResultDispatchCallback,
        chunkedCallback: ChunkedDispatchCallback
    )

    public abstract fun getUploadFileResult(
        appInfo: FinAppInfo,
        data: JSONObject,
        resultCallback: ResultDispatchCallback,
        progressCallback: ProgressDispatchCallback
    )

    public abstract fun getDownloadFileResult(
        appInfo: FinAppInfo,
        data: JSONObject,
        resultCallback: ResultDispatchCallback,
        progressCallback: ProgressDispatchCallback
    )

}
