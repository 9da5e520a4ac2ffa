/*
 * Uploads a local file to a remote URL as a multipart form for the applet "uploadFile" event. It
 * reports progress, response headers and the final result back through the service JS bridge and
 * the caller's ICallback. invoke first resolves the applet file path. It then either hands the job
 * to a delegated IAppletNetWorkRequestHandler or validates the URL and domain and sends the
 * request itself. Running OkHttp calls are kept in a shared map keyed by task, so progress,
 * cancelTask and onDestroy can find them and completion can drop them.
 */
package com.syvonix.lib.applet.api.network

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.ignoreCertAuth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.DelegateResult
import com.syvonix.lib.applet.sdk.api.IAppletNetWorkRequestHandler
import com.syvonix.lib.applet.sdk.api.NetWorkAPI
import com.syvonix.lib.applet.stetho.StethoInterceptor
import com.syvonix.lib.applet.utils.HeaderUtils
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.RefererHelper
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.utils.ProgressListener
import com.syvonix.lib.applet.utils.ProgressRequestBody
import com.syvonix.lib.applet.utils.StreamLoadUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URLConnection
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException

class UploadFileApi(context: Context, private val host: Host) : BaseApi(context) {

    companion object {
        private const val TAG = "UploadModule"
    }

    /**
     * Written on the calling thread and removed from OkHttp callback threads, hence the concurrent
     * map. A key is present only while its upload is in flight.
     */
    private val requests = ConcurrentHashMap<String, Call>()
    private val handler = MainHandler.get()

    /**
     * Built on first use from the host's shared client with 60-second connect, write and read
     * timeouts and a Stetho network interceptor. ignoreCertAuth is applied only when the config
     * flag is set.
     */
    private val okHttpClientLazy = lazy {
        val finAppConfig = host.finAppConfig
        var builder = host.finContext.okHttpUtil.getOkHttpClient().newBuilder()
            .connectTimeout(1 * 60 * 1000L, TimeUnit.MILLISECONDS)
            .writeTimeout(1 * 60 * 1000L, TimeUnit.MILLISECONDS)
            .readTimeout(1 * 60 * 1000L, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(StethoInterceptor())

        if (finAppConfig.isIgnoreWebviewCertAuth) {
            builder.ignoreCertAuth()
        }

        builder.build()
    }

    private val okHttpClient: OkHttpClient get() = okHttpClientLazy.value

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke $param")
        val filePath = param.optString("filePath")
        val taskId = param.optString("taskId")
        val name = param.optString("name")
        // taskId may be empty here; only filePath and name are required, and a missing one fails
        // with no message.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(name)) {
            return callback.onFail()
        }
        // Resolved before the delegate check, so a delegated handler also receives the resolved
        // path.
        val realFilePath = resolveFilePath(filePath)

        val finAppConfig: FinAppConfig = host.finAppConfig
        val finAppInfo: FinAppInfo = host.finAppInfo
        val uploadHandler = getDelegatedHandler(event, finAppConfig)
        if (uploadHandler != null) {
            uploadWithHandler(param, realFilePath, uploadHandler, finAppInfo, taskId, callback)
            return
        }

        val url = param.optString("url")
        // A missing domain checker fails before the URL itself is looked at.
        val checker = host.finContext.domainChecker ?: run {
            callback.onFail()
            return
        }
        if (url.isEmpty()) {
            callback.fail("url is null or nil")
            return
        }

        if (!URLUtil.isValidUrl(url)) {
            callback.onFail(apiFail(event, "Not a web url($url)"))
            return
        }

        val result = checker.checkUploadUrl(url)
        if (!result.isLegal()) {
            callback.illegalDomain(event, result)
            return
        }
        val header = param.optJSONObject("header")
        val formData = param.optJSONObject("formData")
        val timeout = param.optLong("timeout")
        val formDataMap = JsonUtils.toMap(formData)
        // Later puts override earlier ones: the default User-Agent, then config headers, then the
        // caller's header object.
        val heads = mutableMapOf("User-Agent" to RequestModuleHandler.getUserAgent())
        heads.putAll(finAppConfig.header ?: mapOf())
        heads.putAll(JsonUtils.toMap(header))
        val referer = RefererHelper.getReferer(finAppInfo)
        // A Referer is only filled in when HeaderUtils finds none in the merged headers and the
        // helper returns a non-empty value.
        if (!HeaderUtils.containsHeader(heads, "Referer") && referer.isNotEmpty()) {
            heads["Referer"] = referer
        }

        val headers = Headers.of(heads)
        val file = File(realFilePath)
        val defaultType = "application/octet-stream"
        // Guessed from the file extension, so a name with no known extension falls back to
        // application/octet-stream.
        val fileTypeFromUrl = URLConnection.guessContentTypeFromName(realFilePath)
        val mimeType = fileTypeFromUrl ?: defaultType
        val multipartBody = MultipartBody.Builder().run {
            setType(MultipartBody.FORM)
            for ((key, value) in formDataMap) {
                addFormDataPart(key, value)
            }
            // The file part is added after all form fields. Its field name is the caller's name,
            // and its filename is the last path segment of the resolved file.
            addFormDataPart(
                name, file.name,
                RequestBody.create(MediaType.parse(mimeType), file)
            )
        }.build()
        val requestBuilder = Request.Builder().headers(headers).url(url)
        //进度变化监听
        val progressListener = object: ProgressListener {
            // Starts at 0, so the first progress report always passes the 200 ms throttle.
            private var lastTime: Long = 0
            override fun onProgress(
                totalBytesSent: Long,
                totalBytesExpectedToSend: Long,
                done: Boolean
            ) {
                val isIntervalOverTime = System.currentTimeMillis() - lastTime >= 200
                if (!isIntervalOverTime && !done) {
                    // 防止过于频繁的回调
                    return
                }

                lastTime = System.currentTimeMillis()
                // When taskId was empty, the call is stored under a timestamp key instead. This
                // check then never matches, and no progress events are sent for that upload.
                if (!requests.containsKey(taskId)) {
                    return
                }

                val progress = mutableMapOf<String, Any>("taskId" to taskId)
                // Integer percent: 512 of 2048 bytes sent gives 512*100/2048 = 25.
                progress["progress"] = (totalBytesSent * 100 / totalBytesExpectedToSend)
                progress["totalBytesSent"] = totalBytesSent
                progress["totalBytesExpectedToSend"] = totalBytesExpectedToSend
                // Posted to the main handler because the bridge is called from the OkHttp write
                // thread otherwise.
                handler.post {
                    host.sendToServiceJSBridge(
                        "onTaskProgressUpdate",
                        gSon.toJson(progress),
                        0,
                        null
                    )
                }
            }
        }
        // ProgressRequestBody wraps the multipart body so the listener sees byte counts as the
        // body is written.
        val request =
            requestBuilder.post(ProgressRequestBody(multipartBody, progressListener)).build()

        val client = buildClient(timeout)

        // Network interceptors run closest to the wire. Re-applying the merged Cookie value there
        // on a per-call client copy makes it the value that is sent.
        val cookie = headers["Cookie"]
        val call = if (!cookie.isNullOrEmpty()) {
            client.newBuilder()
                .addNetworkInterceptor(CookieInterceptor(cookie))
                .build()
        } else {
            client
        }.newCall(request)
        // Falls back to the current milliseconds as a map key, which cancelTask cannot look up by
        // taskId.
        val key = if (taskId.isNullOrEmpty()) {
            "${System.currentTimeMillis()}"
        } else {
            taskId
        }
        requests[key] = call

        call.enqueue(
            UploadCallback(
                callback = callback,
                event = event,
                taskKey = key,
                taskId = taskId
            )
        )
    }

    private fun resolveFilePath(filePath: String): String {
        return when {
            filePath.startsWith("finfile://") -> AbsAppletDirProvider.convertFinFilePath(
                context,
                host.appConfig,
                filePath
            )
            // Drops the five characters "file:", so "file:/data/a.png" becomes "/data/a.png".
            filePath.startsWith("file:") -> filePath.substring(5)
            AppletCacheUtils.isAppletCached(host.appId) -> {
                StreamLoadUtil.getStreamLoadedAppletResPath(host, host.appConfig.getMiniAppSourcePath(context) + filePath).absolutePath
            }
            else -> {
                val sourcePath = host.appConfig.getMiniAppSourcePath(context)
                "$sourcePath$filePath"
            }
        }
    }

    private fun uploadWithHandler(
        json: JSONObject,
        filePath: String,
        uploadHandler: IAppletNetWorkRequestHandler,
        finAppInfo: FinAppInfo,
        taskId: String,
        callback: ICallback
    ) {
        // Overwrites the caller's filePath in the same JSON object the delegate receives.
        json.put("filePath", filePath)
        uploadHandler.getUploadFileResult(finAppInfo,
            json,
            object : IAppletNetWorkRequestHandler.ResultDispatchCallback {
                // Any non-SUCCESS result is reported only through errMsg; success goes through the
                // same path as a direct OkHttp response.
                override fun dispatchResult(result: DelegateResult, statusCode: Int, errMsg: String, headers: Map<String, List<String>>, data: String) {
                    if (result != DelegateResult.SUCCESS) {
                        callback.fail(errMsg)
                        return
                    }
                    notifyResponse(statusCode, data, headers, taskId, callback)
                }
            },
            object : IAppletNetWorkRequestHandler.ProgressDispatchCallback {
                // The delegate's progress map is forwarded unchanged, without the throttling or
                // taskId check used for direct uploads.
                override fun dispatchProgress(progressInfo: Map<String, Any>) {
                    handler.post {
                        host.sendToServiceJSBridge(
                            "onTaskProgressUpdate",
                            gSon.toJson(progressInfo),
                            0,
                            null
                        )
                    }
                }
            })
    }

    private fun getDelegatedHandler(
        event: String,
        finAppConfig: FinAppConfig
    ): IAppletNetWorkRequestHandler? {
        val clientHandler = NetworkRequestHandlerLoader
            .loadNetworkRequestHandler(finAppConfig.netWorkRequestHandlerClass?.name)
        // Delegation needs all three: the event is "uploadFile", a handler class loads, and it
        // opts in for UploadFile.
        return if (event == "uploadFile" && null != clientHandler && clientHandler.isAPIDelegated(
                IAppletNetWorkRequestHandler.DelegateNetWorkAPI.UploadFile
            )
        ) {
            clientHandler
        } else null
    }

    private fun notifyResponse(statusCode: Int, data: String?, headers: Map<String, List<String>>, taskId: String, callback: ICallback) {
        try {
            val headerData = HeaderConverter.convertHeaders(headers)
            val headerObject = headerData.header
            val cookies = headerData.cookies

            // Both posts go to the same main-thread handler, so the JS side gets
            // onTaskHeadersReceived before the success callback runs.
            handler.post {
                host.sendToServiceJSBridge(
                    "onTaskHeadersReceived",
                    JSONObject()
                        .put("statusCode", statusCode)
                        .put("taskId", taskId)
                        .put("header", headerObject)
                        .put("cookies", cookies)
                        .toString(),
                    0,
                    null
                )
            }

            val result = JSONObject()
                .put("header", headerObject)
                .put("cookies", cookies)
                .put("statusCode", statusCode)
                .put("data", data ?: "")

            handler.post {
                callback.onSuccess(result)
            }
        } catch (e: JSONException) {
            FLog.e(TAG, "uploadFile assemble result exception!")
            handler.post {
                callback.onFail()
            }
        }
    }

    /**
     * Bridges OkHttp completion back to the ICallback. Every path ends by removing taskKey from
     * the request map.
     */
    private inner class UploadCallback(
        private val callback: ICallback,
        private val event: String,
        private val taskKey: String,
        private val taskId: String
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // The error is classified on the main thread. The map entry is removed right away on
            // the OkHttp thread.
            handler.post(FailureRunnable(e, call))
            requests.remove(taskKey)
        }

        override fun onResponse(call: Call, response: Response) {
            val rsStatusCode = response.code()
            val rsData = try {
                response.body()?.string()
            } catch (e: IOException) {
                // A body-read failure is handled as a network failure, which also removes the task
                // entry.
                onFailure(call, e)
                return
            }
            val headers = HeaderConverter.toHeaderMap(response.headers())
            notifyResponse(rsStatusCode, rsData, headers, taskId, callback)
            requests.remove(taskKey)
        }

        private inner class FailureRunnable(
            private val e: IOException,
            private val call: Call
        ) : Runnable {
            override fun run() {
                // Order matters: an unknown host is reported as such even when the call was
                // canceled. A canceled call reports "abort" before any timeout check, so
                // cancelTask and onDestroy end with "abort".
                when {
                    e is UnknownHostException -> {
                        callback.unknownHost("uploadFile:fail upload fail:")
                    }
                    call.isCanceled() -> {
                        callback.fail("abort")
                    }
                    e is SocketTimeoutException -> {
                        callback.fail("fail:time out")
                    }
                    e is SSLPeerUnverifiedException -> {
                        callback.onFail(apiFail(event, e.message))
                    }
                    else -> {
                        callback.fail(e.message ?: "")
                    }
                }
                FLog.e(TAG, "upload onFailure : " + e.localizedMessage)
            }
        }
    }

    private fun buildClient(timeout: Long): OkHttpClient {
        var client = okHttpClient
        // A positive timeout other than the default 60000 ms gives a copied client. For example,
        // 30000 gives 30-second timeouts, while 0 or 60000 reuse the shared client.
        if (timeout > 0 && timeout != 1 * 60 * 1000L) {
            client = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build()
        }
        return client
    }

    /**
     * header() replaces any Cookie value already on the request rather than adding a second one.
     */
    class CookieInterceptor(val cookie: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request().newBuilder()
                    .header("Cookie", cookie)
                    .build()
            )
        }
    }

    override fun apis() = arrayOf("uploadFile")

    /**
     * Canceled calls still reach UploadCallback.onFailure, so each pending callback receives
     * "abort".
     */
    override fun onDestroy() {
        requests.values.forEach {
            it.cancel()
        }
        requests.clear()
    }

    /**
     * Removing here as well as in onFailure is harmless, because removing an absent key does
     * nothing.
     */
    fun cancelTask(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }
}
