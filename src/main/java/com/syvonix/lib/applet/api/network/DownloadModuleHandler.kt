/*
 * Downloads a file for an applet API call and reports progress, headers and the final result back
 * through the host's JS bridge and an ICallback. downloadFile checks the target path and picks the
 * temp or usr directory. It then either hands the job to a configured IAppletNetWorkRequestHandler
 * or builds a per-call OkHttp client and enqueues the request. Calls in flight sit in a concurrent
 * map so cancelTask and cancelAll can abort them, and DownloadCallback removes its entry when the
 * call ends. Both paths write into a file from resolveTargetFile, which keeps the target inside
 * the chosen directory, and post the final JSON on the main thread.
 */
package com.syvonix.lib.applet.api.network

import android.text.TextUtils
import android.webkit.URLUtil
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.appletdir.AppletUsrDirProvider
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.stetho.StethoInterceptor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.ignoreCertAuth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.DelegateResult
import com.syvonix.lib.applet.sdk.api.IAppletNetWorkRequestHandler
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.HeaderUtils
import com.syvonix.lib.applet.utils.IOUtils
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.ProgressListener
import com.syvonix.lib.applet.utils.ProgressUtils
import com.syvonix.lib.applet.utils.RefererHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * 用于处理download下载文件的API，可以在实现类中直接承接该功能。
 */
class DownloadModuleHandler(private val host: Host) {

    /**
     * Calls in flight, keyed by taskId, or by a millisecond timestamp when the caller gave none;
     * OkHttp callback threads remove entries while cancelTask and cancelAll read them, hence the
     * concurrent map.
     */
    private val requests = ConcurrentHashMap<String, Call>()
    /**
     * Built from the host activity and app config on first use, so no directory is resolved until
     * a download needs one.
     */
    private val tempDirProvider: AppletTempDirProvider by lazy {
        AppletTempDirProvider.createByAppConfig(host.activity, host.appConfig)
    }

    private val usrDirProvider: AppletUsrDirProvider by lazy {
        AppletUsrDirProvider.createByAppConfig(host.activity, host.appConfig)
    }

    /**
     * Entry point for the download API; returns early through the callback on each failed check,
     * otherwise the result arrives later through DownloadCallback or the delegate.
     */
    fun downloadFile(event: String, param: JSONObject, callback: ICallback) {

        val config = host.finAppConfig
        val appInfo = host.finAppInfo

        val filePath = param.optString("filePath")
        if (filePath.isNotEmpty() && !filePath.startsWith("finfile://usr/")) {
            fail(callback, "permission denied, open $filePath")
            return
        }

        val taskId = param.optString("taskId")

        // Writes go to the usr directory when the caller names a filePath, otherwise to the temp
        // directory, where a random tmp_ name is generated later.
        val dirForWrite = tempDirProvider.getDirForWrite().absolutePath.let {
            if (filePath.isNotEmpty()) usrDirProvider.getDirForWrite().absolutePath
            else it
        }

        if (TextUtils.isEmpty(dirForWrite)) {
            callback.onFail()
            return
        }

        // The delegate is consulted before the URL, timeout, domain and header handling below, so
        // a delegated download skips all of them.
        val delegator = findDelegatedHandler(event, config)
        if (delegator != null) {
            delegateDownload(delegator, appInfo, param, callback, taskId, filePath, dirForWrite)
            return
        }

        val url = param.optString("url")
        if (url.isBlank()) {
            callback.onFail()
            return
        }

        var timeout = param.optLong("timeout")
        // Zero, negative or missing timeouts fall back to 60000 ms, which is then applied to
        // connect, read and write alike.
        if (timeout <= 0) {
            timeout = 60 * 1000
        }

        val isValidUrl = URLUtil.isValidUrl(url)
        if (!isValidUrl) {
            callback.onFail(apiFail(event, "Not a web url($url)"))
            return
        }

        // A missing domain checker fails the call rather than letting the URL through unchecked.
        val domainChecker = host.finContext.domainChecker
        if (domainChecker == null) {
            callback.onFail()
            return
        } else {
            val result = domainChecker.checkDownloadUrl(url)
            if (!result.isLegal()) {
                illegalDomain(callback, event, result)
                return
            }
        }

        val apiIgnoreCertAuth = param.optJSONObject("header")
        // Later puts win: User-Agent is set first, the app config headers may replace it, and the
        // caller's header object may replace either.
        val http = mutableMapOf(
            "User-Agent" to RequestModuleHandler.getUserAgent()
        ).also {
            it.putAll(config.header ?: emptyMap())
            it.putAll(JsonUtils.toMap(apiIgnoreCertAuth))
            val referer = RefererHelper.getReferer(appInfo)
            // Referer is added only when no Referer header is already present and RefererHelper
            // produced a non-empty value.
            if (!HeaderUtils.containsHeader(it, "Referer") && referer.isNotEmpty()) {
                it["Referer"] = referer.toString()
            }
        }

        val enableProfile = param.optBoolean("enableProfile", true)
        val profileCollector = if (enableProfile) NetworkMetricsListener() else null
        val request = Request.Builder()
            .headers(Headers.of(http))
            .url(url)
            .build()

        // newBuilder derives a per-call client from the shared one, so the progress listener,
        // timeouts and profiling settings below do not leak into other requests.
        val client = host.finContext.okHttpUtil.client.newBuilder()

        ProgressUtils.addProgressListener(client, object : ProgressListener {
            private var lastNotifiedAt = 0L
            override fun onProgress(byteRead: Long, contentLength: Long, done: Boolean) {
                val currentTs = System.currentTimeMillis()
                // 1、200ms 通知一次
                // 2、如果done==true，也会通知
                if (currentTs - lastNotifiedAt < 200) {
                    if (!done) {
                        return
                    }
                }
                lastNotifiedAt = currentTs
                val taskId = taskId
                // Progress is reported only while the entry is still in requests, so nothing is
                // sent after cancelTask or cancelAll has removed it.
                if (requests.containsKey(taskId)) {
                    val progressInfo = mutableMapOf<String, Any>().also {
                        it["taskId"] = taskId
                        // Example: 512 of 2048 bytes gives 25; an unknown length of -1 gives a
                        // negative value, which the next line clamps to 0, and a length of 0
                        // divides by 1.
                        val progressValue = byteRead * 100L / if (contentLength != 0L) contentLength else 1
                        it["progress"] = if (progressValue < 0) 0 else progressValue
                        it["totalBytesWritten"] = byteRead
                        it["totalBytesExpectedToWrite"] = if (contentLength < 0) 0 else contentLength
                    }
                    host.sendToServiceJSBridge("onTaskProgressUpdate", gSon.toJson(progressInfo), 0, null)
                }
            }
        })
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)   // 连接超时
            .readTimeout(timeout, TimeUnit.MILLISECONDS)      // 读超时
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)     // 写超时
            .addNetworkInterceptor(StethoInterceptor())
            .apply {
                if (config.isIgnoreWebviewCertAuth) {
                    ignoreCertAuth()
                }

                // 性能分析
                if (profileCollector != null) {
                    eventListener(profileCollector)
                    // Profiled calls get their own pool holding at most one idle connection for
                    // five minutes, so they do not share the base client's pooled connections.
                    connectionPool(ConnectionPool(1, 5, TimeUnit.MINUTES))
                }
            }
            .build()
            .newCall(request)
            .also {
                // The key is created before enqueue and handed to the callback, so the same key is
                // removed from requests whether the call fails or completes.
                val requestKey = if (taskId.isEmpty()) System.currentTimeMillis().toString() else taskId
                requests[requestKey] = it
                it.enqueue(DownloadCallback(callback, event, requestKey, taskId, filePath, dirForWrite, enableProfile, profileCollector))
            }
    }

    /**
     * Posts to the main thread and is called before the body or delegate file is handled, so JS
     * receives the headers before the final result.
     */
    private fun notifyHeadersReceived(ret: Int, responseHeaders: ResponseHeaders, taskId: String) {
        MainHandler.get().post {
            val headersParams = JSONObject()
            headersParams.put("statusCode", ret)
            headersParams.put("taskId", taskId)
            headersParams.put("header", responseHeaders.header)
            headersParams.put("cookies", responseHeaders.cookies)
            host.sendToServiceJSBridge("onTaskHeadersReceived", headersParams.toString(), 0, null)
        }
    }


    /**
     * Lets the delegate do the transfer, then copies its result file into the same target
     * directory and naming scheme the OkHttp path uses, so callers see identical paths.
     */
    private fun delegateDownload(
        delegator: IAppletNetWorkRequestHandler,
        appInfo: FinAppInfo,
        param: JSONObject,
        callback: ICallback,
        taskId: String,
        filePath: String,
        dirForWrite: String
    ) {
        delegator.getDownloadFileResult(appInfo, param, object :
            IAppletNetWorkRequestHandler.ResultDispatchCallback {
            override fun dispatchResult(
                delegateResult: DelegateResult,
                code: Int,
                tips: String,
                headers: Map<String, List<String>>,
                resultPath: String
            ) {
                // Any non-SUCCESS result fails with the delegate's tips text as the message.
                if (delegateResult != DelegateResult.SUCCESS) {
                    fail(callback, tips)
                    return
                }

                if (resultPath.isNullOrEmpty()) {
                    fail(callback, "downloadFile path is not empty")
                    return
                }

                try {
                    val finAppFile = File(resultPath)
                    if (!finAppFile.exists() || !finAppFile.isFile) {
                        fail(callback, "downloadFile is not exists")
                        return
                    }

                    val responseHeaders = HeaderConverter.convertHeaders(headers)
                    notifyHeadersReceived(code, responseHeaders, taskId)

                    val extensionName = FileUtils.getFileSuffix(finAppFile.path)
                    // The extension comes from the delegate's file path, since there is no request
                    // URL to take it from.
                    val fileFullName = resolveTargetPath(extensionName, filePath)
                    val targetFilePath = resolveTargetFile(dirForWrite, fileFullName)

                    // Overwrites an existing target; an escape from dirForWrite or a copy error
                    // throws and is reported by the catch below.
                    finAppFile.copyTo(targetFilePath, true)
                    val tmpPath = toFinFileUri(targetFilePath, filePath)

                    postDownloadResult(tmpPath, code, filePath, null, responseHeaders, callback)
                } catch (exception: Exception) {
                    fail(callback, exception.message ?: "")
                }
            }
        }, object : IAppletNetWorkRequestHandler.ProgressDispatchCallback {
            // Delegate progress is forwarded unchanged, without the 200 ms throttle used on the
            // OkHttp path.
            override fun dispatchProgress(progressInfo: Map<String, Any>) {
                MainHandler.get().post {
                    host.sendToServiceJSBridge("onTaskProgressUpdate", gSon.toJson(progressInfo), 0, null)
                }
            }
        })
    }

    /**
     * OkHttp callback for one download; it runs on an OkHttp thread, so all JS callback work is
     * posted to the main thread.
     */
    inner class DownloadCallback(
        private val callback: ICallback,
        private val event: String,
        private val requestKey: String,
        private val taskId: String,
        private val filePath: String,
        private val dirForWrite: String,
        private val enableProfile: Boolean,
        private val profileCollector: NetworkMetricsListener?
    ) : Callback {
        /**
         * Error mapping is posted to the main thread, while the map entry is dropped at once on
         * this thread.
         */
        override fun onFailure(call: Call, e: IOException) {
            MainHandler.get().post(DownloadFailureTask(e, call))
            requests.remove(requestKey)
        }

        /**
         * The body is written to disk whatever the status code is; the code is only passed through
         * to the result.
         */
        override fun onResponse(call: Call, response: Response) {
            val ret = response.code()

            val responseHeaders = HeaderConverter.convertHeaders(HeaderConverter.toHeaderMap(response.headers()))
            notifyHeadersReceived(ret, responseHeaders, taskId)

            var file: File? = null
            var input: InputStream? = null
            var output: FileOutputStream? = null
            try {
                // The extension is taken from the encoded path of the request URL, not from any
                // response header.
                val extensionName = FileUtils.getFileSuffix(response.request().url().encodedPath())
                val fileFullName = resolveTargetPath(extensionName, filePath)
                file = resolveTargetFile(dirForWrite, fileFullName)
                file.parentFile?.mkdirs()

                input = response.body()!!.byteStream()
                output = FileOutputStream(file)
                val buffer = ByteArray(4 * 1024)
                var count: Int
                while ((input.read(buffer).also { count = it }) >= 0) {
                    output.write(buffer, 0, count)
                }
                output.flush()
            } catch (e: IOException) {
                // Clearing file makes toFinFileUri return null, which DownloadSuccessTask turns
                // into onFail.
                file = null
            } finally {
                IOUtils.closeQuietly(input, output)
            }

            val profileMap = if (enableProfile) profileCollector?.getMetrics(host.activity) else null
            postDownloadResult(toFinFileUri(file, filePath), ret, filePath, profileMap, responseHeaders, callback)
            requests.remove(requestKey)
        }

        private inner class DownloadFailureTask(private val e: IOException, private val call: Call) : Runnable {
            override fun run() {
                // Order matters: an unknown host is reported as such even when cancelled;
                // otherwise cancellation wins over timeout, certificate and generic errors.
                when (e) {
                    is UnknownHostException -> {
                        unknownHost(callback, "downloadFile:fail download fail:")
                    }
                    else -> {
                        if (call.isCanceled()) {
                            fail(callback, "abort")
                        } else {
                            if (e is SocketTimeoutException) {
                                fail(callback, "fail:time out")
                            } else if (e is SSLPeerUnverifiedException) {
                                callback.onFail(apiFail(event, e.message))
                            } else {
                                fail(callback, e.message ?: "")
                            }
                        }
                    }
                }

                FLog.e("DownloadModuleHandler", "download onFailure : ${e.localizedMessage}")
            }

        }
    }


    private fun postDownloadResult(
        tmpPath: String?,
        ret: Int,
        filePath: String,
        profile: Map<String, Any?>?,
        responseHeaders: ResponseHeaders,
        callback: ICallback
    ) {
        MainHandler.get().post(DownloadSuccessTask(tmpPath, ret, responseHeaders, filePath, profile, callback))
    }

    private fun resolveTargetPath(extensionName: String, filePath: String): String {
        val uind = UUID.randomUUID().toString()
        val keyMD5 = Md5Utils.md5(uind)
        var fileFullName = "tmp_$keyMD5$extensionName"

        if (filePath.isNotEmpty()) {
            fileFullName = filePath.substringAfter("finfile://usr/")
        }
        return fileFullName
    }

    /**
     * Both paths are made canonical first, so ".." segments and symlinks are resolved before the
     * prefix test.
     */
    private fun resolveTargetFile(dirForWrite: String, fileFullName: String): File {
        val baseDir = File(dirForWrite).canonicalFile
        val target = File(baseDir, fileFullName).canonicalFile
        // The trailing separator keeps a sibling such as "/data/usr2/x" from passing the test for
        // base "/data/usr"; "../x" resolves outside the base and throws.
        val basePrefix = if (baseDir.path.endsWith(File.separator)) baseDir.path else baseDir.path + File.separator
        if (!target.path.startsWith(basePrefix)) {
            throw IOException("permission denied, open $fileFullName")
        }
        return target
    }

    private fun toFinFileUri(file: File?, filePath: String): String? {
        if (file == null || !file.exists()) {
            return null
        }
        val tmpPath = "finfile://${file.name}"
        return if (filePath.isEmpty()) tmpPath else filePath
    }

    companion object {

    }

    private fun findDelegatedHandler(event: String, config: FinAppConfig): IAppletNetWorkRequestHandler? {
        val delegator = NetworkRequestHandlerLoader.loadNetworkRequestHandler(config.netWorkRequestHandlerClass?.name)
        // A delegate is used only for the "downloadFile" event and only when it reports the
        // DownloadFile API as delegated.
        if (event == "downloadFile" && delegator != null && delegator.isAPIDelegated(IAppletNetWorkRequestHandler.DelegateNetWorkAPI.DownloadFile)) {
            return delegator
        }
        return null
    }

    /**
     * Builds the success JSON on the main thread; a null or blank path is treated as a failed
     * download.
     */
    private class DownloadSuccessTask(
        private val tempFilePath: String?,
        private val statusCode: Int,
        private val responseHeaders: ResponseHeaders,
        private val filePath: String?,
        private val profile: Map<String, Any?>?,
        private val callback: ICallback
    ) :
        Runnable {
        override fun run() {
            if (tempFilePath.isNullOrBlank()) {
                callback.onFail()
                return
            }
            val successRet = JSONObject()
            try {
                successRet.put("statusCode", statusCode)
                successRet.put("header", responseHeaders.header)
                successRet.put("cookies", responseHeaders.cookies)

                // The key depends on the request: "filePath" echoes the caller's path, otherwise
                // "tempFilePath" carries the generated finfile URI.
                if (filePath.isNullOrEmpty()) {
                    successRet.put("tempFilePath", tempFilePath)
                } else {
                    successRet.put("filePath", filePath)
                }
                if (profile != null) successRet.put("profile", JSONObject(profile))
                callback.onSuccess(successRet)
            } catch (e: JSONException) {
                FLog.e("DownloadModuleHandler", "downloadFile assemble result exception!")
                callback.onFail()
            }
        }

    }

    /**
     * A cancelled call then reaches onFailure, where isCanceled makes the reported error "abort".
     */
    fun cancelTask(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }

    /**
     * Cancels every stored call before clearing the map; the removals later made by each callback
     * find nothing left to remove.
     */
    fun cancelAll() {
        requests.forEach {
            it.value.cancel()
        }
        requests.clear()
    }
}
