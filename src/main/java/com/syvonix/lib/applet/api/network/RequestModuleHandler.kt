/*
 * Sends network requests on behalf of applet scripts and returns the results through an ICallback
 * and the host's service JS bridge. request() either hands the call to a configured delegate
 * handler or builds an OkHttp request itself after a domain check, choosing a per-call client from
 * the shared lazy one. Running calls are tracked in `requests` by task id so that cancelTask and
 * cancelAll can stop them. Responses from both paths go through sendResponseToService, which posts
 * a headers event and then the success result to the main thread. Chunked data goes separately
 * through sendChunkToService.
 */
package com.syvonix.lib.applet.api.network

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64

import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.ignoreCertAuth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.DelegateResult
import com.syvonix.lib.applet.sdk.api.IAppletNetWorkRequestHandler
import com.syvonix.lib.applet.sdk.api.NetWorkAPI
import com.syvonix.lib.applet.stetho.StethoInterceptor
import com.syvonix.lib.applet.utils.ChunkCallback
import com.syvonix.lib.applet.utils.HeaderUtils
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.utils.RefererHelper
import com.syvonix.lib.applet.utils.enableChunkedDownload

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import javax.net.SocketFactory
import javax.net.ssl.SSLPeerUnverifiedException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RequestModuleHandler(private val host: Host) {

    companion object {
        /**
         * Builds a browser-style agent from the device's release, brand and model, followed by a
         * fixed suffix; it is the lowest-priority User-Agent, since app-config and per-request
         * headers may replace it.
         */
        fun getUserAgent(): String {
            return "Mozilla/5.0 (Linux; Android " +
                    "${Build.VERSION.RELEASE}; ${Build.BRAND} ${Build.MODEL}) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Mobile/15A372 Chrome/67.0.3396.99 Safari/537.36"
        }
    }

    /**
     * Every callback result and the headers event are posted here, so they always reach the caller
     * on the main thread and in posting order.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Built once, on first use, from the host's base client. It has 60 s timeouts on all three
     * phases and a Stetho network interceptor, and certificate checks are relaxed when the app
     * config asks for it. buildClient and request derive per-call clients from it.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val finAppConfig = host.finAppConfig
        val builder = host.finContext.okHttpUtil.getOkHttpClient().newBuilder().let {
            it.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(StethoInterceptor())
        }
        builder.let {
            if (finAppConfig.isIgnoreWebviewCertAuth) {
                it.ignoreCertAuth()
            }
            it.build()
        }
    }
    /**
     * Maps request id to its live Call. Entries are removed when a call finishes, fails or is
     * cancelled; a repeated taskId replaces the earlier Call, which can then no longer be
     * cancelled through this map.
     */
    private val requests = ConcurrentHashMap<String, Call>()

    /**
     * A non-null factory makes the call run synchronously on the caller's thread; otherwise it is
     * enqueued and answered on an OkHttp thread. Any exception thrown while setting up, such as an
     * invalid header or URL, ends in callback.onFail().
     */
    fun request(
        event: String,
        param: JSONObject,
        callback: ICallback,
        factory: SocketFactory? = null
    ) {
        try {
            val finAppConfig = host.finAppConfig
            val finAppInfo = host.finAppInfo

            // Decoded before delegation so that both the delegate path and the native body can use
            // the raw bytes.
            val arrayBufferData = decodeNativeBuffer(param.optJSONArray("__nativeBuffers__"))

            findDelegateHandler(event, finAppConfig)?.let { handler ->
                if (arrayBufferData != null) {
                    // The delegate sees binary data only as a String built from the bytes, under
                    // the "arrayBufferData" key.
                    param.put("arrayBufferData", String(arrayBufferData))
                }

                delegateRequest(handler, finAppInfo, param, callback)
                return
            }

            val url = param.optString("url")

            // With no domain checker configured, the request is refused outright rather than sent
            // unchecked.
            val domainChecker = host.finContext.domainChecker
            if (domainChecker != null) {
                val result = domainChecker.checkRequestUrl(url)
                if (!result.isLegal()) {
                    illegalDomain(callback, event, result)
                    return
                }
            } else {
                callback.onFail()
                return
            }

            val header = param.optJSONObject("header")
            val data = param.optString("data")
            val responseType = param.optString("responseType")

            // Later puts win: the default User-Agent is overridden by app-config headers, which
            // are overridden by the request's own header object. Referer is filled in only when
            // none was given and the helper returns a non-empty value.
            val headerMap =
                mutableMapOf("User-Agent" to getUserAgent()).apply {
                    putAll(finAppConfig.header ?: emptyMap<String, String>())
                    putAll(JsonUtils.toMap(header))
                    val referer = RefererHelper.getReferer(finAppInfo)
                    if (!HeaderUtils.containsHeader(this, "Referer") && referer.length > 0) {
                        this["Referer"] = referer
                    }
                }

            val requestHeaders = Headers.of(headerMap)
            val requestBuilder = Request.Builder().headers(requestHeaders)
            val method = param.optString("method")
            val taskId = param.optString("taskId")
            val timeout = param.optLong("timeout")
            val enableChunked = param.optBoolean("enableChunked", false)
            val enableProfile = param.optBoolean("enableProfile", true)
            val profileCollector = if (enableProfile) NetworkMetricsListener() else null

            // An empty or "GET" method builds a bodiless GET; the comparison is case-sensitive, so
            // "get" takes the other branch.
            if (TextUtils.isEmpty(method) || "GET" == method) {
                requestBuilder.url(url).get()
            } else {
                // The key is looked up exactly as "content-type". With no header object,
                // contentType is null and the body gets no media type; with a header object
                // lacking the key, "application/json" is used.
                val contentType = header?.optString("content-type", "application/json")
                val mediaType: MediaType?
                var charset: Charset?
                if (!TextUtils.isEmpty(contentType)) {
                    mediaType = MediaType.parse(contentType!!)
                    charset = mediaType?.charset()
                } else {
                    mediaType = null
                    charset = null
                }
                // Native bytes are sent as-is with no media type. Otherwise the string data is
                // encoded with the media type's charset, or UTF-8 when none is declared, e.g.
                // "text/plain; charset=ISO-8859-1" encodes in Latin-1.
                val body =
                    if (arrayBufferData != null) {
                        RequestBody.create(null as MediaType?, arrayBufferData)
                    } else {
                        if (charset == null) {
                            charset = Charsets.UTF_8
                        }
                        RequestBody.create(mediaType, data.toByteArray(charset))
                    }
                val requestBuilderTmp = requestBuilder.url(url)
                if (method.equals("head", true)) {
                    requestBuilderTmp.head()
                } else {
                    requestBuilderTmp.method(method, body)
                }
            }

            val request = requestBuilder.build()

            // clientBuilder stays null unless some option needs changes, so a plain request reuses
            // the shared client (or the timeout variant) without building another.
            var client = buildClient(timeout)
            var clientBuilder: OkHttpClient.Builder? = null
            if (factory != null) {
                clientBuilder = client.newBuilder()
                clientBuilder.socketFactory(factory)
            }

            // 请求头带有 Cookie 时，通过拦截器重新写入 Cookie
            if (!requestHeaders.get("Cookie").isNullOrEmpty()) {
                clientBuilder =
                    (clientBuilder ?: client.newBuilder()).apply {
                        addNetworkInterceptor(
                            Interceptor { chain ->
                                val newRequest = chain.request().newBuilder().header("Cookie", requestHeaders.get("Cookie")!!).build()
                                chain.proceed(newRequest)
                            }
                        )
                    }
            }

            // The chunk callback forwards each piece to the service keyed by taskId, so chunked
            // requests need a taskId for the script to match them up.
            if (enableChunked) {
                clientBuilder = (clientBuilder ?: client.newBuilder()).apply {
                    enableChunkedDownload(chunkCallback = object : ChunkCallback {
                        override fun onChunkReceived(byteArray: ByteArray?, contentLength: Long, lastChunk: Boolean) {
                            sendChunkToService(taskId, byteArray, lastChunk)
                        }
                    })
                }
            }

            if (enableProfile) {
                clientBuilder = (clientBuilder ?: client.newBuilder()).apply {
                    // profileCollector is non-null here because both it and this branch depend on
                    // enableProfile.
                    eventListener(profileCollector!!)
                    // A dedicated pool holding at most one idle connection for 5 minutes replaces
                    // the shared pool for profiled requests.
                    connectionPool(ConnectionPool(1, 5, TimeUnit.MINUTES))
                }
            }

            clientBuilder?.build()?.let {
                client = it
            }

            val call = client.newCall(request)
            // Without a taskId the id is the current time in milliseconds, which the caller does
            // not receive, so such requests can only be stopped by cancelAll.
            val requestId = if (taskId.isNullOrEmpty()) System.currentTimeMillis().toString() else taskId
            requests[requestId] = call

            if (factory == null) {
                call.enqueue(
                    ResponseCallback(
                        callback,
                        event,
                        requestId,
                        enableProfile,
                        profileCollector,
                        responseType,
                        taskId,
                        enableChunked
                    )
                )
            } else {
                // On the synchronous path the same ResponseCallback logic is invoked by hand, so
                // results are delivered identically whether the call is enqueued or executed.
                try {
                    val response = call.execute()
                    ResponseCallback(
                        callback,
                        event,
                        requestId,
                        enableProfile,
                        profileCollector,
                        responseType,
                        taskId,
                        enableChunked
                    ).onResponse(call, response)
                } catch (e: IOException) {
                    ResponseCallback(
                        callback,
                        event,
                        requestId,
                        enableProfile,
                        profileCollector,
                        responseType,
                        taskId,
                        enableChunked
                    ).onFailure(call, e)
                }
            }
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    /**
     * Only the first buffer entry is used, and only when its key is "data" and its base64 text is
     * non-blank; anything else yields null and the string "data" field is used instead.
     */
    private fun decodeNativeBuffer(nativeBuffers: JSONArray?): ByteArray? {
        if (nativeBuffers == null) {
            return null
        }

        if (nativeBuffers.length() > 0) {
            val nativeBuffer = nativeBuffers.optJSONObject(0)
            if (nativeBuffer != null) {
                val key = nativeBuffer.optString("key")
                val base64 = nativeBuffer.optString("base64")
                if (key == "data" && !base64.isBlank()) {
                    return Base64.decode(base64, Base64.NO_WRAP)
                }
            }
        }

        return null
    }

    /**
     * A delegate is used only for the "request" event and only when the loaded handler reports
     * that it takes over the Request API; otherwise null sends the call down the native OkHttp
     * path.
     */
    fun findDelegateHandler(
        event: String,
        finAppConfig: FinAppConfig
    ): IAppletNetWorkRequestHandler? {
        val delegate =
            NetworkRequestHandlerLoader.loadNetworkRequestHandler(
                finAppConfig.getNetWorkRequestHandlerClass()?.name
            )
        if (event == "request" && delegate != null && delegate.isAPIDelegated(
                IAppletNetWorkRequestHandler.DelegateNetWorkAPI.Request
            )
        ) {
            return delegate
        } else {
            return null
        }
    }

    /**
     * Reads the same options as the native path so that the delegate's results are shaped the same
     * way. The delegate's raw bytes are passed no profile.
     */
    private fun delegateRequest(
        handler: IAppletNetWorkRequestHandler,
        finAppInfo: FinAppInfo,
        param: JSONObject,
        callback: ICallback
    ) {
        val responseType = param.optString("responseType")
        val taskId = param.optString("taskId")
        val enableChunked = param.optBoolean("enableChunked", false)
        handler.getRequestResult(
            finAppInfo,
            param,
            object : IAppletNetWorkRequestHandler.ResultDispatchCallback {
                override fun dispatchResult(
                    result: DelegateResult,
                    code: Int,
                    message: String,
                    headers: Map<String, List<String>>,
                    responseData: String
                ) {
                    // Any non-SUCCESS result fails the callback with the delegate's message and
                    // sends no headers event.
                    if (result != DelegateResult.SUCCESS) {
                        callback.fail(message ?: "")
                        return
                    }
                    sendResponseToService(
                        code,
                        responseData?.toByteArray(Charsets.UTF_8),
                        headers ?: emptyMap<String, List<String>>(),
                        responseType,
                        null,
                        taskId,
                        enableChunked,
                        callback
                    )
                }
            },
            object : IAppletNetWorkRequestHandler.ChunkedDispatchCallback {
                override fun dispatchChunked(byteArray: ByteArray, lastChunk: Boolean) {
                    sendChunkToService(taskId, byteArray, lastChunk)
                }
            }
        )
    }

    /**
     * Bytes are sent as the text produced by contentToString, e.g. bytes 1, 2 become "[1, 2]". The
     * last-chunk message carries only the flag and no data, even when bytes are passed.
     */
    private fun sendChunkToService(
        taskId: String,
        byteArray: ByteArray?,
        lastChunk: Boolean
    ) {
        var data = JSONObject().put("taskId", taskId)
        if (byteArray != null && !lastChunk) {
            data = data.put("data", byteArray.contentToString())
        }
        if (lastChunk) {
            data = data.put("isLastChunk", true)
        }
        host.sendToServiceJSBridge("onTaskChunkReceived", data.toString(), 0, null)
    }

    /**
     * Builds the final result and posts it to the main thread; the headers event is posted first,
     * so the script receives headers before the success callback.
     */
    private fun sendResponseToService(
        statusCode: Int,
        byteArray: ByteArray?,
        headers: Map<String, List<String>>,
        responseType: String?,
        profile: Map<String, Any>?,
        taskId: String?,
        enableChunked: Boolean,
        callback: ICallback
    ) {
        try {
            val retObj = JSONObject().apply {
                put("statusCode", statusCode)

                val content = (byteArray?.run {
                    // Size in MiB: 7340032 bytes gives 7.0, which is over the limit of 6, so it
                    // fails unless chunking is on.
                    val contentSize = (size / 1048576.0)
                    if (contentSize > 6 && !enableChunked) {
                        FLog.d(
                            "RequestModuleHandler",
                            "request data size : $contentSize mb"
                        )
                        callback.fail(
                            "The data is too large, please enable chunked download. set enableChunked = true and receive data on 'onChunkReceived' callback"
                        )
                        // run and apply are inline, so this return leaves sendResponseToService
                        // entirely: no headers event and no success are posted after the fail.
                        return
                    }

                    // With chunking the body has already gone out in chunks, so data is left
                    // empty. "arraybuffer" gives the same bracketed byte list as chunks; every
                    // other type decodes the bytes as a String.
                    if (enableChunked) {
                        ""
                    } else {
                        when (responseType) {
                            "arraybuffer" -> contentToString()
                            "text" -> String(this)
                            else -> String(this)
                        }
                    }
                } ?: "").also {
                    FLog.d(
                        "RequestModuleHandler",
                        "request data length : ${it.length}"
                    )
                }
                put("data", content)
                if (profile != null) {
                    put("profile", JSONObject(profile))
                }

                // The converted header and cookies go both to the posted onTaskHeadersReceived
                // event and into the result object itself.
                HeaderConverter
                    .convertHeaders(headers)
                    .let {
                        handler.post {
                            JSONObject()
                                .put("statusCode", statusCode)
                                .put("taskId", taskId)
                                .put("header", it.header)
                                .put("cookies", it.cookies)
                                .toString()
                                .also {
                                    host.sendToServiceJSBridge("onTaskHeadersReceived", it, 0, null)
                                }
                        }
                        put("cookies", it.cookies)
                        put("header", it.header)
                    }
            }
            // A JSONException at any step above means neither headers nor success are sent, only a
            // posted onFail.
            handler.post(SuccessRunnable(callback, retObj))
        } catch (e: JSONException) {
            handler.post(FailureRunnable(e, callback))
        }
    }

    private class SuccessRunnable(
        private val callback: ICallback,
        private val retObj: JSONObject
    ) : Runnable {
        override fun run() {
            callback.onSuccess(retObj)
            FLog.d(
                "RequestModuleHandler",
                "request onResponse : ${retObj.toString()}"
            )
        }
    }

    private class FailureRunnable(
        private val e: JSONException,
        private val callback: ICallback
    ) : Runnable {
        override fun run() {
            FLog.e("RequestModuleHandler", "request onResponse : $e")
            callback.onFail()
        }
    }

    /**
     * Adapts OkHttp results to the caller's callback. It is used both as the enqueue callback and,
     * on the socket-factory path, invoked directly. Both outcomes remove requestId from the
     * tracking map.
     */
    private inner class ResponseCallback(
        private val callback: ICallback,
        private val event: String,
        private val requestId: String,
        private val enableProfile: Boolean,
        private val profile: NetworkMetricsListener?,
        private val responseType: String?,
        private val taskId: String?,
        private val enableChunked: Boolean
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            handler.post(CallFailureRunnable(e, call))
            requests.remove(requestId)
        }

        override fun onResponse(call: Call, response: Response) {
            FLog.d("RequestModuleHandler", "onResponse start")
            try {
                val code = response.code()
                val body = response.body()
                // bytes() reads the whole body into memory and closes it.
                val byteArray = body?.bytes()

                val headers = HeaderConverter.toHeaderMap(response.headers())
                val profileMap =
                    if (enableProfile) {
                        // Metrics are read only after the body has been fully consumed, so they
                        // span the complete exchange.
                        profile?.getMetrics(host.activity)
                    } else {
                        null
                    }

                sendResponseToService(
                    code,
                    byteArray,
                    headers,
                    responseType,
                    profileMap,
                    taskId,
                    enableChunked,
                    callback
                )
            } catch (e: Exception) {
                FLog.e(
                    "RequestModuleHandler",
                    "onResponse : ${e.localizedMessage}"
                )
                handler.post(CallExceptionRunnable(e))
            }
            // Runs after success or failure, so a finished request can no longer be cancelled by
            // id.
            requests.remove(requestId)
        }

        private inner class CallFailureRunnable(
            private val e: IOException,
            private val call: Call
        ) : Runnable {
            override fun run() {
                // Unknown hosts are reported first, even for a cancelled call. Cancellation
                // through cancelTask or cancelAll then shows up as "abort", and a remaining
                // timeout as "time out". Certificate peer failures become an API failure message
                // for the event, and anything else uses the exception's message.
                when (e) {
                    is UnknownHostException -> unknownHost(callback, "request:fail")
                    else -> {
                        if (call.isCanceled()) {
                            callback.fail("abort")
                        } else {
                            when (e) {
                                is SocketTimeoutException -> {
                                    callback.fail("time out")
                                }
                                is SSLPeerUnverifiedException -> {
                                    callback.onFail(apiFail(event, e.message))
                                }
                                else -> {
                                    callback.fail(e.localizedMessage ?: "")
                                }
                            }
                        }
                    }
                }
                FLog.e(
                    "RequestModuleHandler",
                    "request onFailure : ${e.localizedMessage}"
                )
            }
        }

        private inner class CallExceptionRunnable(
            private val e: Exception
        ) : Runnable {
            override fun run() {
                callback.fail(e.localizedMessage ?: "")
            }
        }
    }


    private fun buildClient(timeout: Long): OkHttpClient {
        // Only a positive timeout that differs from the shared client's 60000 ms builds a new
        // client, e.g. 30000 sets all three phases to 30 s. A timeout of 0, a negative one or
        // exactly 60000 reuses the shared client.
        return if (timeout > 0 && timeout != 60000L) {
            okHttpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build()
        } else {
            okHttpClient
        }
    }

    /**
     * The id is the taskId given in request(); unknown ids are ignored.
     */
    fun cancelTask(taskId: String) {
        requests[taskId]?.let {
            it.cancel()
        }
        requests.remove(taskId)
    }

    /**
     * Cancelled enqueued calls finish through onFailure, which reports "abort" and tries to remove
     * entries that are already gone.
     */
    fun cancelAll() {
        requests.values.forEach {
            it.cancel()
        }
        requests.clear()
    }
}
