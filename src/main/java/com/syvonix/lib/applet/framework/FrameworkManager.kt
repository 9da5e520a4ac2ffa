/*
 * Gets the description of a framework package for a store (its version, download link and
 * checksum), makes sure a matching copy is on disk, and reports the outcome through a
 * FinSimpleCallback. A request enters through getFramework or getFrameworkForApplet and fetches
 * the description from one of three sources: a local-interface handler, the encrypted store API or
 * the plain store API. After validation, an asynchronous on-disk check decides whether to skip the
 * download, unpack an archive that is already there, or start a download. Downloads are handed to
 * FinRequestManager under a key built from the store name and the expected checksum. A package
 * with an ftpkgUrl is streamed, being hashed and fed to the core decompressor as bytes arrive,
 * while any other package is saved as an archive, checked against its MD5 and installed by
 * FrameworkInstaller.
 */
package com.syvonix.lib.applet.framework

import android.app.Application
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appinfo.convert.AppletHandlerLoader
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.db.entity.FinApplet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.addCommonHeaders
import com.syvonix.lib.applet.modules.ext.addHttpLoggingInterceptor
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.net.api.RequestServices
import com.syvonix.lib.applet.net.request.FinRequest
import com.syvonix.lib.applet.net.request.FinRequestManager
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchFrameworkInfo
import com.syvonix.lib.applet.utils.AppVersionUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.IOUtils
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The constructor values are shared by every call. application supplies storage paths and
 * localized error strings, and finAppConfig supplies the debug flag and the local-interface
 * handler class name. eventListener, when present, receives each progress event together with the
 * caller's reportEvent flag.
 */
internal class FrameworkManager(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val eventListener: EventListener? = null
) {

    /**
     * Built on first use, which happens only when a store download runs in
     * requestFrameworkDownload. Connect, write and read timeouts are each 100 seconds, and request
     * logging is turned on only when finAppConfig.isDebugMode is true.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                    .connectTimeout(
                        DEFAULT_CONNECT_TIMEOUT,
                        TimeUnit.SECONDS
                    )
                    .writeTimeout(
                        DEFAULT_WRITE_TIMEOUT,
                        TimeUnit.SECONDS
                    )
                    .readTimeout(
                        DEFAULT_READ_TIMEOUT,
                        TimeUnit.SECONDS
                    )
                .addHttpLoggingInterceptor(finAppConfig.isDebugMode)
                .sslSocketCompat()
            .build()
    }

    /**
     * 获取framework 信息，并下载
     */
    fun getFramework(finStoreConfig: FinStoreConfig, callback: FinSimpleCallback<FrameworkInfo>? = null) {
        // Runs the full fetch-and-download chain with no applet context: every applet field is
        // blank, sequence is 0, the local-interface path is off and events are not reported.
        // Because appType is blank, recordEvent returns early, so failures from this entry point
        // are never recorded.
        fetchFrameworkInfo(EVENT_SOURCE_WORKER, finStoreConfig, false, "", "", 0, "", false, "", "", false, null, callback)
    }

    /**
     * 获取 做为applet依赖的framework 信息，并下载
     * @param eventSource 事件来源
     * @param finApplet 小程序信息
     * @param reportEvent 是否上报埋点
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun getFrameworkForApplet(
        eventSource: Int,
        finApplet: FinApplet,
        finStoreConfig: FinStoreConfig,
        reportEvent: Boolean,
        extraData: Map<String, Any>? = null,
        onSuccess: (frameworkInfo: FrameworkInfo) -> Unit,
        onFailure: (error: String, errorCode: Int) -> Unit
    ) {
        // Adapts the two lambdas to a FinSimpleCallback. Null applet fields become empty strings
        // and a null sequence becomes -1. The applet's isLocalInterfaceApplet flag decides whether
        // the description and the package come from the configured handler instead of the store.
        fetchFrameworkInfo(
            eventSource,
            finStoreConfig,
            finApplet.isLocalInterfaceApplet,
            finApplet.id.nullToEmpty(),
            finApplet.version.nullToEmpty(),
            finApplet.sequence ?: -1,
            finApplet.appletType.nullToEmpty(),
            finApplet.inGrayRelease,
            finApplet.groupId.nullToEmpty(),
            finApplet.frameworkVersion.nullToEmpty(),
            reportEvent,
            extraData,
            object : FinSimpleCallback<FrameworkInfo>() {
                override fun onSuccess(result: FrameworkInfo) {
                    onSuccess(result)
                }

                // A null error message reaches onFailure as an empty string, so callers of this
                // method never see null.
                override fun onError(code: Int, error: String?) {
                    onFailure(error.nullToEmpty(), code)
                }
            }
        )
    }

    /**
     * Picks one source for the description, checked in this order: the local-interface handler
     * when isLocalInterfaceApplet is true, then the encrypted endpoint when the store has
     * encryptServerData set, and otherwise the plain endpoint. Every successful path ends in
     * handleFrameworkInfo, which is the only way into ensureFramework.
     */
    private fun fetchFrameworkInfo(
        eventSource: Int,
        finStoreConfig: FinStoreConfig,
        isLocalInterfaceApplet: Boolean,
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        inGrayRelease: Boolean,
        groupId: String,
        frameworkVersion: String,
        reportEvent: Boolean,
        extraData: Map<String, Any>?,
        callback: FinSimpleCallback<FrameworkInfo>?
    ) {
        // Read once here so the recorded failure URL uses the same server the request went to.
        val apiServer = finStoreConfig.apiServer
        // Validates a received description before any disk work. A null description or a blank
        // version fails with FRAMEWORK_VERSION_INVALID, and a blank downUrl together with a null
        // or blank ftpkgUrl fails with FRAMEWORK_LINK_INVALID. For example, version "1.2" with
        // downUrl "" and a non-blank ftpkgUrl passes, and later takes the stream path.
        val handleFrameworkInfo = { frameworkInfo: FrameworkInfo? ->
            if (frameworkInfo == null || frameworkInfo.version.isBlank()) {
                callback?.onError(
                    FRAMEWORK_VERSION_INVALID,
                    application.getLocalResString(
                        R.string.fin_applet_framework_version_invalid
                    )
                )
            } else if (frameworkInfo.downUrl.isBlank() && frameworkInfo.ftpkgUrl.isNullOrBlank()) {
                callback?.onError(
                    FRAMEWORK_LINK_INVALID,
                    application.getLocalResString(
                        R.string.fin_applet_framework_link_invalid
                    )
                )
            } else {
                ensureFramework(
                    eventSource,
                    finStoreConfig,
                    isLocalInterfaceApplet,
                    frameworkInfo,
                    appId,
                    appVersion,
                    sequence,
                    appType,
                    inGrayRelease,
                    groupId,
                    reportEvent,
                    extraData,
                    callback
                )
            }
        }
        // Shared failure handler for both store endpoints. It starts from FRAMEWORK_INFO_FAIL and
        // the localized info-failed text, and when a server ApiError is present,
        // translateSpecificError replaces both with a server-specific code and message. The
        // failure is recorded whether or not a callback was given; the recorded endpoint uses the
        // v2 path segment for the encrypted request and v1 for the plain one.
        val onError: (Throwable, ApiError?, Boolean) -> Unit = { error: Throwable, apiError: ApiError?, isEncrypt: Boolean ->
            FLog.e(TAG, "getFramework error", error)
            callback?.run {
                var errorCode = FRAMEWORK_INFO_FAIL
                var errorMsg = application.getLocalResString(R.string.fin_applet_framework_info_failed)
                apiError?.let {
                    val shadowError = it.translateSpecificError(
                        FRAMEWORK_INFO_FAIL,
                        errorMsg,
                        application
                    )
                    errorCode = shadowError.getErrorLocalCode(application)
                    errorMsg = shadowError.getErrorMsg(application)
                }
                onError(errorCode, errorMsg)
            }
            val api = if (isEncrypt) "/api/v2/mop/"
            else "/api/v1/mop/"

            recordEvent(
                finStoreConfig,
                appId,
                appVersion,
                sequence,
                appType,
                inGrayRelease,
                frameworkVersion,
                groupId,
                apiServer + api + "runtime/latest-basic-pack",
                error.message.nullToEmpty(),
                eventSource
            )
        }

        // Used by the handler and plain paths. The encrypted path emits the same done event itself
        // before decrypting, so every successful fetch emits it before validation.
        val onSuccess: (FrameworkInfo?) -> Unit = { frameworkInfo: FrameworkInfo? ->
            eventListener?.onEvent("get_framework_info_done", reportEvent)
            handleFrameworkInfo(frameworkInfo)
        }

        // Emitted before branching, so a missing handler produces a start event with no matching
        // done event.
        eventListener?.onEvent("get_framework_info_start", reportEvent)
        if (isLocalInterfaceApplet) {
            // The handler is resolved by class name from the app config on each call. When it
            // cannot be loaded, the request ends at once with LOCAL_INTERFACE_APPLET_HANDLER_NULL
            // and nothing is recorded.
            val appletHandler = AppletHandlerLoader.loadHandler(finAppConfig.localInterfaceAppletHandlerClass)
            if (appletHandler == null) {
                callback?.onError(
                    LOCAL_INTERFACE_APPLET_HANDLER_NULL,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_local_interface_applet_handler_is_null
                    )
                )
            } else {
                // The app type is set only when a non-blank one was supplied, and extraData is
                // passed through as given, null included.
                val iRequest = IFinAppletRequest.fromLocalInterface(finStoreConfig.apiServer, appId)
                if (!appType.isBlank()) {
                    iRequest.setAppType(FinAppletType.parse(appType))
                }
                iRequest.setExtraData(extraData)
                appletHandler.getFrameworkInfo(application, iRequest, object : FinSimpleCallback<FetchFrameworkInfo>() {
                    override fun onSuccess(result: FetchFrameworkInfo) {
                        // Only the five fields the handler returns are carried over; every other
                        // FrameworkInfo property keeps its constructor default.
                        val frameworkInfo = FrameworkInfo(
                            downUrl = result.downUrl,
                            downMd5 = result.downMd5,
                            version = result.version,
                            ftpkgUrl = result.ftpkgUrl,
                            ftpkgSha256 = result.ftpkgSha256
                        )
                        onSuccess(frameworkInfo)
                    }

                    // Handler failures go straight to the callback with the handler's own code and
                    // message and skip the shared onError, so nothing is recorded for them.
                    override fun onError(code: Int, error: String?) {
                        FLog.d(TAG, "getFramework fail code:$code error:$error")
                        callback?.onError(code, error)
                    }
                })
            }
        } else if (finStoreConfig.encryptServerData) {
            // A fresh random id is sent with each encrypted request, and the decrypted payload
            // must carry the same id. This ties the answer to this particular request.
            val uuid = UUID.randomUUID().toString()
            RequestServices.obtainScopedFinRequestService().getFrameworkInfoEncrypted(
                gSon.toJson(finStoreConfig),
                "", groupId, null, "2.47.5", System.currentTimeMillis(),
                uuid, null
            ).enqueue(object : retrofit2.Callback<ApiResponse<EncryptInfo<FrameworkInfo>>> {

                override fun onResponse(
                    call: retrofit2.Call<ApiResponse<EncryptInfo<FrameworkInfo>>>,
                    response: retrofit2.Response<ApiResponse<EncryptInfo<FrameworkInfo>>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        eventListener?.onEvent("get_framework_info_done", reportEvent)
                        // Decryption uses the store's sdkSecret. A missing data field, a null
                        // decryption result or a different echoed uuid fails the request with
                        // DECRYPT_FRAMEWORK_INFO_FAIL, and no event is recorded.
                        val decryptInfo = body.data?.decryptInfo(finStoreConfig.sdkSecret, FrameworkInfo::class.java)
                        if (decryptInfo != null && decryptInfo.uuid == uuid) {
                            handleFrameworkInfo(decryptInfo.data)
                        } else {
                            callback?.onError(
                                DECRYPT_FRAMEWORK_INFO_FAIL,
                                application.getLocalResString(
                                    R.string.fin_applet_error_code_framework_info_decrypt_failed
                                )
                            )
                        }
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        ApiError.convert(response).let {
                            // Prefers the parsed error message and falls back to the raw body
                            // error when it is blank. Wrapping it in a Throwable lets onError log
                            // it and record it as the failure text.
                            val errorMsg = if (it.errorMsg.isBlank()) it.bodyError else it.errorMsg
                            onError(Throwable(errorMsg), it, true)
                        }
                    }
                }

                override fun onFailure(
                    call: retrofit2.Call<ApiResponse<EncryptInfo<FrameworkInfo>>>,
                    t: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                    onError(t, null, true)
                }

            })
        } else {
            // Same request as the encrypted branch but without the uuid. The body's data goes
            // through onSuccess, which emits the done event and then validates.
            RequestServices.obtainFinRequestService().getFrameworkInfo(
                gSon.toJson(finStoreConfig),
                "", groupId, null, "2.47.5", System.currentTimeMillis(), null, null
            ).enqueue(object : retrofit2.Callback<ApiResponse<FrameworkInfo>> {

                override fun onResponse(
                    call: retrofit2.Call<ApiResponse<FrameworkInfo>>,
                    response: retrofit2.Response<ApiResponse<FrameworkInfo>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        onSuccess(body.data)
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        ApiError.convert(response).let {
                            val errorMsg = if (it.errorMsg.isBlank()) it.bodyError else it.errorMsg
                            onError(Throwable(errorMsg), it, false)
                        }
                    }
                }

                override fun onFailure(
                    call: retrofit2.Call<ApiResponse<FrameworkInfo>>,
                    t: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                    onError(t, null, false)
                }

            })
        }
    }

    /**
     * Decides between reuse and download for a validated description. A non-blank ftpkgUrl selects
     * the stream form. The on-disk check runs asynchronously and its answer drives the rest, so
     * the callback can fire on a background thread.
     */
    private fun ensureFramework(
        eventSource: Int,
        finStoreConfig: FinStoreConfig,
        isLocalInterfaceApplet: Boolean,
        info: FrameworkInfo,
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        inGrayRelease: Boolean,
        groupId: String,
        reportEvent: Boolean,
        extraData: Map<String, Any>?,
        callback: FinSimpleCallback<FrameworkInfo>?
    ) {
        val storeName = finStoreConfig.storeName
        val isStreamLoad = !info.ftpkgUrl.isNullOrBlank()

        checkFrameworkNeedUpdate(finStoreConfig, info, isStreamLoad, reportEvent) { needUpdate ->
            if (!needUpdate) {
                // Nothing to fetch, because a matching package is already unpacked or was just
                // unpacked from an existing archive. The description itself is the success result.
                callback?.onSuccess(info)
            } else {
                // Uses ftpkgUrl for the stream form and downUrl otherwise. A value that is not a
                // network URL is treated as a path on the store's apiServer; for example, downUrl
                // "/runtime/a.zip" becomes apiServer followed by "/runtime/a.zip".
                val downUrl = (info.ftpkgUrl.takeIf { !it.isNullOrBlank() && isStreamLoad } ?: info.downUrl)!!.let {
                    if (!URLUtil.isNetworkUrl(it)) {
                        finStoreConfig.apiServer + it
                    } else {
                        it
                    }
                }
                // Guards the resolved link. Returning from the lambda here skips both the delete
                // and the download.
                if (downUrl.isBlank()) {
                    callback?.onError(
                        FRAMEWORK_LINK_INVALID,
                        application.getLocalResString(
                            R.string.fin_applet_framework_link_invalid
                        )
                    )
                    return@checkFrameworkNeedUpdate
                }

                // Clears whatever FrameworkInstaller keeps for this store and version before the
                // new copy is fetched.
                FrameworkInstaller.deleteFramework(application, storeName, info.version)

                eventListener?.onEvent("download_framework_start", reportEvent)
                // Requests carry the store's common SDK headers plus organId set to the group id,
                // which is blank when the call came from getFramework.
                val request = Request.Builder().addCommonHeaders(
                        finStoreConfig.sdkKey,
                        finStoreConfig.fingerprint,
                        finStoreConfig.cryptType
                    )
            .addHeader("organId", groupId)
            .url(downUrl)
            .build()
                // The key is the store name followed by the expected checksum: SHA-256 for the
                // stream form and MD5 for the archive form. With storeName "s" and downMd5 "ab"
                // the key is "sab", so two requests for the same store and package produce the
                // same key.
                val uniqueKey = storeName + if (isStreamLoad) info.ftpkgSha256.nullToEmpty() else info.downMd5
                // The caller-facing end of the download. Success returns the description, and a
                // failure without a message gets the localized download-failed text.
                val callbackAdapter = object : FinSimpleCallback<Any?>() {
                    override fun onSuccess(result: Any?) {
                        FLog.d(TAG, "downloadFramework onSuccess")
                        callback?.onSuccess(info)
                    }

                    override fun onError(code: Int, error: String?) {
                        FLog.e(TAG, "downloadFramework onError code:$code error:$error")
                        callback?.onError(
                            code,
                            error ?: application.getLocalResString(
                                R.string.fin_applet_error_code_download_framework_file_failed
                            )
                        )
                    }
                }
                val finRequest = FinRequest(uniqueKey, request, callbackAdapter)
                // The download code reports here rather than to callbackAdapter. Each outcome is
                // handed to FinRequestManager together with finRequest, and a null error message
                // becomes an empty string.
                val successCallback = object : FinSimpleCallback<Any?>() {
                    override fun onSuccess(result: Any?) {
                        FinRequestManager.onRequestWithoutDuplicateSuccess(finRequest, result)
                    }

                    override fun onError(code: Int, error: String?) {
                        FinRequestManager.onRequestWithoutDuplicateFailure(code, error.nullToEmpty(), finRequest)
                    }
                }
                // The block starts the actual work: the configured handler downloads the package
                // for local-interface applets, and the store link is fetched for all others.
                FinRequestManager.requestWithoutDuplicate(finRequest) {
                    if (isLocalInterfaceApplet) {
                        downloadAndUnzipLocalInterfaceFramework(
                            finStoreConfig, info, appType, appId, extraData, reportEvent, successCallback
                        )
                    } else {
                        requestFrameworkDownload(
                            eventSource,
                            finStoreConfig,
                            info,
                            downUrl,
                            appId,
                            appVersion,
                            sequence,
                            appType,
                            inGrayRelease,
                            groupId,
                            isStreamLoad,
                            reportEvent,
                            finRequest,
                            successCallback
                        )
                    }
                }
            }
        }
    }

    /**
     * onComplete true:需要下载，false:不需要要下载
     */
    fun checkFrameworkNeedUpdate(
        finStoreConfig: FinStoreConfig,
        info: FrameworkInfo,
        isStreamLoad: Boolean,
        reportEvent: Boolean,
        onComplete: (Boolean) -> Unit
    ) {
        // Runs off the calling thread because it reads files and computes digests. onComplete
        // receives true when a download is needed and false when an unpacked copy is ready.
        runAsync {
            val storeName = finStoreConfig.storeName
            val version = info.version
            val downMd5 = info.downMd5
            FLog.d(TAG, "checkFrameworkNeedUpdate:$version")

            if (isStreamLoad) {
                // The stream form has no archive to inspect, so reuse is judged from the
                // description saved by the last successful stream download. A saved entry counts
                // as the same package when either its SHA-256 or its MD5 equals the new one, and
                // then only the unpacked state is checked. A missing, unreadable or non-matching
                // entry means a download.
                val ftpkgSha256 = if (info.ftpkgUrl.isNullOrBlank()) "" else info.ftpkgSha256!!
                val tempFrameworkInfoFile = StorageUtil.getFrameworkInfoFile(application, storeName)
                if (null != tempFrameworkInfoFile && tempFrameworkInfoFile.exists()) {
                    try {
                        val frameworkInfo = gSon.fromJson(tempFrameworkInfoFile.readText(), FrameworkInfo::class.java)
                        if (null != frameworkInfo &&
                            (ftpkgSha256 == frameworkInfo.ftpkgSha256 || downMd5 == frameworkInfo.downMd5)
                        ) {
                            onFileChecked(null, true, version, storeName, info, finStoreConfig, reportEvent, onComplete)
                            return@runAsync
                        }
                    } catch (e: Exception) {
                    }
                }
                onComplete(true)
            } else {
                // 有解压完成的同版本framework了，不再下载
                val files = StorageUtil.getFrameworkDir(application, storeName).listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (file in files) {
                        if (FrameworkInstaller.isFrameworkArchive(file.name, version)) {
                            if (downMd5.isEmpty()) {
                                FLog.d(TAG, "downMd5 is empty, no need to check md5")
                                onFileChecked(file, false, version, storeName, info, finStoreConfig, reportEvent, onComplete)
                                return@runAsync
                            }
                            if (FileUtils.getFileMd5(file) == downMd5) {
                                FLog.d(TAG, "A framework with the same version already exists!")
                                onFileChecked(file, false, version, storeName, info, finStoreConfig, reportEvent, onComplete)
                            } else {
                                FLog.e(TAG, "A framework with the same version md5 check failed")
                                onComplete(true)
                            }
                            return@runAsync
                        }
                    }
                }
                // Reached when the directory is missing or empty, or holds no archive for this
                // version.
                onComplete(true)
            }
        }
    }

    // 已解压则无需下载；否则流式包需要下载，zip包则尝试解压
    private fun onFileChecked(
        file: File?,
        isStreamLoad: Boolean,
        version: String,
        storeName: String,
        info: FrameworkInfo,
        finStoreConfig: FinStoreConfig,
        reportEvent: Boolean,
        onComplete: (Boolean) -> Unit
    ) {
        // The unpacked check comes first for both forms, so an installed version is never
        // downloaded again even when the saved checksum data is stale.
        if (StorageUtil.isFrameworkUnzipped(application, storeName, version)) {
            onComplete(false)
        } else if (isStreamLoad) {
            FLog.d(TAG, "checkFrameworkNeedUpdate stream framework not exists")
            onComplete(true)
        } else {
            FLog.d(TAG, "checkFrameworkNeedUpdate zip framework not exists, unzip...")

            // Only the archive branch reaches this point, and it passes the file found by the
            // directory scan. A successful install means no download, and any install failure
            // turns into a request for a fresh download instead of an error.
            unzipFramework(
                finStoreConfig,
                info,
                file!!,
                reportEvent,
                object : FinSimpleCallback<Any?>() {
                    override fun onSuccess(result: Any?) {
                        onComplete(false)
                    }

                    override fun onError(code: Int, error: String?) {
                        onComplete(true)
                    }
                })
        }
    }

    /**
     * Fetches the store link with the shared OkHttp client and passes the response to the writer
     * for its form. Only status 200 counts as success; every other status, including other 2xx
     * codes, goes to the error branch.
     */
    private fun requestFrameworkDownload(
        eventSource: Int,
        finStoreConfig: FinStoreConfig,
        info: FrameworkInfo,
        downUrl: String,
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        inGrayRelease: Boolean,
        groupId: String,
        isStreamLoad: Boolean,
        reportEvent: Boolean,
        finRequest: FinRequest<Any?>,
        callback: FinSimpleCallback<Any?>
    ) {
        try {
            val version = info.version
            client.newCall(finRequest.request).enqueue(object : Callback {
                // Network failures report FRAMEWORK_FILE_DOWNLOAD_ERROR and are recorded with the
                // exception's message and the download link.
                override fun onFailure(call: Call, e: IOException) {
                    val error = e.message.nullToEmpty()
                    FLog.d(TAG, "downloadAndUnzipFramework error", e)
                    callback.onError(
                        FRAMEWORK_FILE_DOWNLOAD_ERROR,
                        application.getLocalResString(
                            R.string.fin_applet_error_code_download_framework_file_failed
                        )
                    )
                    recordEvent(
                        finStoreConfig, appId, appVersion, sequence, appType, inGrayRelease, version, groupId, downUrl,
                        error, eventSource
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    val statusCode = response.code()
                    FLog.d(TAG, "downloadAndUnzipFramework statusCode:$statusCode")
                    if (statusCode == 200) {
                        // The lock path depends on the form. The stream path is built from store
                        // and version, and the archive path also includes the sequence.
                        val frameworkArchiveFilePath = if (isStreamLoad) {
                            StorageUtil.getStreamFrameworkArchivePath(application, finStoreConfig.storeName, version)
                        } else {
                            StorageUtil.getFrameworkArchiveFilePath(
                                application, finStoreConfig.storeName, info.version, info.sequence
                            )
                        }
                        // Interning makes equal path strings share one monitor, so within this
                        // process two responses for the same target are written one after the
                        // other. The FileLock each writer takes works between processes.
                        synchronized(frameworkArchiveFilePath.intern()) {
                            if (isStreamLoad) {
                                downloadAndUnzipStreamFramework(
                                    finStoreConfig, info, response, version, reportEvent, callback
                                )
                            } else {
                                downloadAndUnzipFramework(
                                    finStoreConfig, info, response, reportEvent, callback
                                )
                            }
                        }
                    } else {
                        // Converts the failed response into an ApiError, which may replace the
                        // default download-failed code and message. The callback and the recorded
                        // event both get the translated message.
                        val errorCode = ApiError.convert(response)
                            .translateSpecificError(
                                FRAMEWORK_FILE_DOWNLOAD_ERROR,
                                application.getLocalResString(
                                    R.string.fin_applet_error_code_download_framework_file_failed
                                ),
                                application
                            )
                        val error = errorCode.getErrorMsg(application)
                        FLog.e(TAG, "downloadAndUnzipFramework ${errorCode.getErrorMsg(application)}")
                        callback.onError(errorCode.getErrorLocalCode(application), error)
                        recordEvent(
                            finStoreConfig, appId, appVersion, sequence, appType, inGrayRelease, version, groupId,
                            downUrl, error, eventSource
                        )
                    }
                }
            })
        } catch (e: Throwable) {
            // Catches anything thrown while creating or queuing the call. This path reports the
            // download error but records no event.
            FLog.e(TAG, "downloadAndUnzipFramework error", e)
            callback.onError(
                FRAMEWORK_FILE_DOWNLOAD_ERROR,
                application.getLocalResString(
                    R.string.fin_applet_error_code_download_framework_file_failed
                )
            )
        }
    }

    /**
     * Writes the stream form: each chunk of the body is added to a SHA-256 digest and passed to
     * the core decompressor, whose session is opened with the downloading file's path.
     * finishDownload runs at the end of both the normal and the failing path. The finally block
     * ends the decompressor session whenever one was started.
     */
    private fun downloadAndUnzipStreamFramework(
        finStoreConfig: FinStoreConfig,
        info: FrameworkInfo,
        response: Response,
        version: String,
        reportEvent: Boolean,
        callback: FinSimpleCallback<Any?>
    ) {
        val storeName = finStoreConfig.storeName
        var decompressHandle: Long? = null
        var inputStream: InputStream? = null
        var file: RandomAccessFile? = null
        var lock: FileLock? = null
        var downloadingFile: File? = null
        var sha256 = ""
        // Decides the result from state left behind by the loop. A missing or empty downloading
        // file gives FRAMEWORK_FILE_DOWNLOAD_ERROR. When an expected SHA-256 is known, a different
        // computed digest gives FRAMEWORK_MD5_FAIL, the same code the archive MD5 check uses,
        // while an empty expected value skips the comparison.
        fun finishDownload() {
            val ftpkgSha256 = info.ftpkgSha256.nullToEmpty()
            if (downloadingFile == null || downloadingFile!!.length() <= 0) {
                FLog.e(TAG, "downloadAndUnzipStreamFramework fail! length:${downloadingFile?.length()}")
                downloadingFile?.delete()
                callback.onError(
                    FRAMEWORK_FILE_DOWNLOAD_ERROR,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_download_framework_file_failed
                    )
                )
                return
            }
            if (ftpkgSha256.isNotEmpty()) {
                if (sha256 != ftpkgSha256) {
                    FLog.e(TAG, "downloadAndUnzipStreamFramework fail! sha256:$sha256 ftpkgSha256:$ftpkgSha256")
                    downloadingFile?.delete()
                    callback.onError(
                        FRAMEWORK_MD5_FAIL,
                        application.getLocalResString(
                            R.string.fin_applet_framework_md5_failed
                        )
                    )
                    return
                }
            }
            // The finished file moves from its downloading name to the final stream path for this
            // store and version.
            val targetFile = StorageUtil.getStreamFrameworkFile(application, storeName, version)
            // 目标文件已存在时先删除，再进行rename
            if (targetFile.exists()) {
                targetFile.delete()
            }
            // The marker file and the saved description are both written before success is
            // reported. The saved description is what checkFrameworkNeedUpdate reads for the
            // stream form on the next call.
            if (downloadingFile!!.renameTo(targetFile)) {
                eventListener?.onEvent(
                    "download_framework_done", reportEvent, mapOf(
                        "packageSize" to downloadingFile!!.length()
                    )
                )
                FrameworkInstaller.createMarkerFile(application, storeName, version, null)
                FrameworkInstaller.saveFrameworkInfo(application, storeName, info)
                callback.onSuccess(null)
            } else {
                // A failed rename deletes the downloaded file, so the next attempt starts from
                // scratch.
                FLog.e(TAG, "downloadAndUnzipStreamFramework rename fail!")
                downloadingFile!!.delete()
                callback.onError(
                    FRAMEWORK_FILE_DOWNLOAD_ERROR,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_download_framework_file_failed
                    )
                )
            }
        }

        try {
            downloadingFile = StorageUtil.getStreamFrameworkDownloadingFile(application, storeName, version)

            // The lock is taken on the downloading file itself, and channel.lock blocks until no
            // other process holds it. If locking fails, the file handle is closed and the download
            // continues without a lock.
            file = RandomAccessFile(downloadingFile, "rw")
            try {
                lock = file.channel.lock()
            } catch (t1: Throwable) {
                FLog.e(
                    TAG,
                    "downloadAndUnzipStreamFramework fileLock error",
                    t1
                )
                IOUtils.closeQuietly(file)
                lock = null
            }

            // The returned handle identifies this decompression session in every later update call
            // and in makeDecompressEnd.
            decompressHandle = AppletCacheUtils.getSdkCoreManager().makeDecompressStart(downloadingFile.absolutePath)

            val md = MessageDigest.getInstance("SHA-256")
            md.reset()
            inputStream = response.body()!!.byteStream()
            val buffer = ByteArray(4096)
            // The loop ends when read returns -1. Each chunk goes to the digest and then to the
            // decompressor, so both see the same bytes in the same order.
            var bytesRead = inputStream!!.read(buffer)
            while (bytesRead >= 0) {
                md.update(buffer, 0, bytesRead)
                AppletCacheUtils.getSdkCoreManager().makeDecompressUpdate(decompressHandle!!, buffer, bytesRead)
                bytesRead = inputStream!!.read(buffer)
            }
            // The digest becomes a hex string for comparison with ftpkgSha256. The stream is
            // closed and cleared so the finally block does not close it again.
            sha256 = FileUtils.byteArrayToHexStr(md.digest())
            IOUtils.closeQuietly(inputStream)
            inputStream = null
            finishDownload()
        } catch (t: Throwable) {
            // On any error the partial file is deleted and the reference cleared, so the
            // finishDownload call below reports the download error instead of checking a partial
            // file.
            FLog.e(TAG, "downloadAndUnzipStreamLoadFramework error", t)
            downloadingFile?.delete()
            downloadingFile = null
            IOUtils.closeQuietly(inputStream)
            inputStream = null
            finishDownload()
        } finally {
            // Releases the lock, closes the stream and file handle, and ends the decompressor
            // session if one was started, on success and failure alike.
            lock?.close()
            IOUtils.closeQuietly(inputStream, file)
            decompressHandle?.let {
                AppletCacheUtils.getSdkCoreManager().makeDecompressEnd(it)
            }
        }
    }

    /**
     * Writes the archive form to the archive path for this store, version and sequence, then
     * checks and installs it through finishDownload. The flow matches the stream writer except
     * that there is no decompressor.
     */
    private fun downloadAndUnzipFramework(
        finStoreConfig: FinStoreConfig,
        info: FrameworkInfo,
        response: Response,
        reportEvent: Boolean,
        callback: FinSimpleCallback<Any?>
    ) {
        var os: FileOutputStream? = null
        var inputStream: InputStream? = null
        var file: RandomAccessFile? = null
        var lock: FileLock? = null
        var archiveFile: File? = null
        // A missing or empty archive gives FRAMEWORK_FILE_DOWNLOAD_ERROR. With a non-empty
        // downMd5, a different file MD5 deletes the archive and gives FRAMEWORK_MD5_FAIL.
        // Otherwise the done event carries the archive size, and the archive is installed, with
        // the install result becoming the callback's result.
        fun finishDownload() {
            if (archiveFile != null && archiveFile!!.length() > 0) {
                if (info.downMd5.isNotEmpty()) {
                    val archiveFileMd5 = FileUtils.getFileMd5(archiveFile!!)
                    if (archiveFileMd5 != info.downMd5) {
                        FLog.e(TAG, "downloadAndUnzipFramework fail! archiveFileMd5:$archiveFileMd5 downMd5:${info.downMd5}")
                        archiveFile?.delete()
                        callback.onError(
                            FRAMEWORK_MD5_FAIL,
                            application.getLocalResString(
                                R.string.fin_applet_framework_md5_failed
                            )
                        )
                        return
                    }
                }
                eventListener?.onEvent(
                    "download_framework_done", reportEvent, mapOf(
                        "packageSize" to archiveFile!!.length()
                    )
                )
                unzipFramework(finStoreConfig, info, archiveFile!!, reportEvent, callback)
            } else {
                FLog.e(TAG, "downloadAndUnzipFramework fail! length:${archiveFile?.length()}")
                archiveFile?.delete()
                callback.onError(
                    FRAMEWORK_FILE_DOWNLOAD_ERROR,
                    application.getLocalResString(
                        R.string.fin_applet_error_code_download_framework_file_failed
                    )
                )
            }
        }
        try {
            archiveFile = StorageUtil.getFrameworkArchiveFile(
                application,
                finStoreConfig.storeName,
                info.version,
                info.sequence
            )
            // The lock lives on a sibling file named after the archive plus ".lock", because the
            // archive itself is opened separately for writing. A failed lock closes the handle and
            // the download continues unlocked.
            val lockFile = File("${archiveFile.absolutePath}.lock")
            file = RandomAccessFile(lockFile, "rw")
            try {
                lock = file.channel.lock()
            } catch (t1: Throwable) {
                FLog.e(
                    TAG,
                    "downloadAndUnzipFramework fileLock error",
                    t1
                )
                IOUtils.closeQuietly(file)
                lock = null
            }
            inputStream = response.body()!!.byteStream()
            // FileOutputStream truncates any earlier content at this path, so the archive holds
            // only this response's bytes.
            os = FileOutputStream(archiveFile)
            val buffer = ByteArray(4096)
            var bytesRead = inputStream!!.read(buffer)
            while (bytesRead >= 0) {
                os!!.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            os.flush()
            finishDownload()
        } catch (t: Throwable) {
            // As in the stream writer, a failure deletes the partial archive and clears the
            // reference, so finishDownload reports a download error.
            FLog.e(TAG, "downloadAndUnzipFramework error", t)
            archiveFile?.delete()
            archiveFile = null
            finishDownload()
        } finally {
            // The lock is released before the streams and the lock file handle are closed.
            lock?.close()
            IOUtils.closeQuietly(inputStream, os, file)
        }
    }

    /**
     * Installs an archive through FrameworkInstaller and maps its boolean result. True emits the
     * done event and succeeds with null, and false fails with FRAMEWORK_UNZIP_FAIL. The done
     * event's packageSize is always 0 here.
     */
    private fun unzipFramework(
        finStoreConfig: FinStoreConfig,
        info: FrameworkInfo,
        file: File,
        reportEvent: Boolean,
        callback: FinSimpleCallback<Any?>
    ) {
        eventListener?.onEvent("unzip_framework_start", reportEvent)
        if (FrameworkInstaller.installFramework(application, finStoreConfig, file, info)) {
            eventListener?.onEvent(
                "unzip_framework_done", reportEvent, mapOf(
                    "packageSize" to 0L
                )
            )
            callback.onSuccess(null)
        } else {
            callback.onError(
                FRAMEWORK_UNZIP_FAIL,
                application.getLocalResString(R.string.fin_applet_framework_unzip_failed)
            )
        }
    }

    /**
     * Lets the configured handler place the archive for a local-interface applet at the normal
     * archive path, then checks and installs it by the same rules as a store archive. The ftpkg
     * fields are blank in what the handler receives, so it gets only the archive link, MD5 and
     * version.
     */
    private fun downloadAndUnzipLocalInterfaceFramework(
        finStoreConfig: FinStoreConfig,
        info: FrameworkInfo,
        appType: String,
        appId: String,
        extraData: Map<String, Any>?,
        reportEvent: Boolean,
        callback: FinSimpleCallback<Any?>
    ) {
        val appletHandler = AppletHandlerLoader.loadHandler(finAppConfig.localInterfaceAppletHandlerClass)
        if (appletHandler == null) {
            // Without a handler, the message comes from the app context when one is available, and
            // otherwise from the fixed English text.
            val msg = AppVersionUtils.getAppContext()?.getString(
                R.string.fin_applet_error_code_local_interface_applet_handler_is_null
            )
                ?: "LocalInterfaceAppletHandler object not set"
            callback.onError(LOCAL_INTERFACE_APPLET_HANDLER_NULL, msg)
            return
        }
        val iRequest = IFinAppletRequest.fromLocalInterface(finStoreConfig.apiServer, appId)
        if (!appType.isBlank()) {
            iRequest.setAppType(FinAppletType.parse(appType))
        }
        iRequest.setExtraData(extraData)
        val fetchInfo = FetchFrameworkInfo(
            version = info.version,
            downUrl = info.downUrl,
            downMd5 = info.downMd5,
            ftpkgUrl = "",
            ftpkgSha256 = ""
        )
        val archiveFile = StorageUtil.getFrameworkArchiveFile(
            application,
            finStoreConfig.storeName,
            info.version,
            info.sequence
        )
        appletHandler.downloadFramework(
            application,
            iRequest,
            fetchInfo,
            archiveFile,
            object : FinSimpleCallback<String>() {
                // An empty file fails with the literal code 10010 and the file-not-exist message.
                // A non-empty downMd5 that does not match fails with FRAMEWORK_MD5_FAIL. Otherwise
                // the handler's result string is stored as info.password before installation, so
                // FrameworkInstaller receives it with the description.
                override fun onSuccess(result: String) {
                    if (archiveFile.length() <= 0) {
                        FLog.e(TAG, "downloadAndUnzipLocalInterfaceFramework fail! length:${archiveFile.length()}")
                        archiveFile.delete()
                        callback.onError(
                            10010,
                            application.getLocalResString(
                                R.string.fat_file_not_exist
                            )
                        )
                    } else {
                        if (fetchInfo.downMd5.isNotEmpty()) {
                            val archiveFileMd5 = FileUtils.getFileMd5(archiveFile)
                            if (archiveFileMd5 != fetchInfo.downMd5) {
                                FLog.e(TAG, "downloadAndUnzipLocalInterfaceFramework fail! archiveFileMd5:$archiveFileMd5 downMd5:${fetchInfo.downMd5}")
                                archiveFile.delete()
                                callback.onError(
                                    FRAMEWORK_MD5_FAIL,
                                    application.getLocalResString(
                                        R.string.fin_applet_framework_md5_failed
                                    )
                                )
                                return
                            }
                        }
                        info.password = result
                        unzipFramework(finStoreConfig, info, archiveFile, reportEvent, callback)
                    }
                }

                // Any partial file is removed, and the handler's own code and message are passed
                // on unchanged.
                override fun onError(code: Int, error: String?) {
                    FLog.d(TAG, "downloadAndUnzipLocalInterfaceFramework fail code:$code error:$error")
                    archiveFile.delete()
                    callback.onError(code, error)
                }
            })
    }

    /**
     * Records a framework load failure only when appType equals "release"; every other type, blank
     * included, is ignored. The timestamp is taken at the moment of recording, not when the
     * request started.
     */
    private fun recordEvent(
        finStoreConfig: FinStoreConfig,
        appId: String,
        appVersion: String,
        sequence: Int,
        appType: String,
        inGrayRelease: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String?,
        error: String?,
        eventSource: Int
    ) {
        if (appType != API_SERVER_APP_TYPE_RELEASE) return
        eventRecorder.recordFrameworkLoadFailed(
            appId, appVersion, sequence, inGrayRelease, frameworkVersion,
            groupId, finStoreConfig.apiServer, url, error, System.currentTimeMillis(), eventSource
        )
    }

    companion object {

        private const val TAG = "FrameworkManager"

        /**
         * All three are in seconds, applied by the lazily built client.
         */
        private const val DEFAULT_CONNECT_TIMEOUT = 100L
        private const val DEFAULT_READ_TIMEOUT = 100L
        private const val DEFAULT_WRITE_TIMEOUT = 100L

        /**
         * Codes delivered through callbacks. For store failures, translateSpecificError may
         * replace them with codes derived from the server's error.
         */
        const val FRAMEWORK_INFO_FAIL = 12004
        const val FRAMEWORK_VERSION_INVALID = 12016
        const val FRAMEWORK_LINK_INVALID = 12015
        const val FRAMEWORK_MD5_FAIL = 12020
        const val FRAMEWORK_FILE_DOWNLOAD_ERROR = 12023
        const val FRAMEWORK_UNZIP_FAIL = 13006
        const val DECRYPT_FRAMEWORK_INFO_FAIL = 12007
        const val LOCAL_INTERFACE_APPLET_HANDLER_NULL = 13021

        /**
         * The only app type for which recordEvent records anything.
         */
        const val API_SERVER_APP_TYPE_RELEASE = "release"

        /**
         * Event source used by getFramework; getFrameworkForApplet takes its source from the
         * caller.
         */
        const val EVENT_SOURCE_WORKER = 0;
    }
}
