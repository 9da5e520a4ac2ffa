package com.syvonix.lib.applet.modules.store

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinError
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.eventrecord.PrivateReporter
import com.syvonix.lib.applet.framework.FrameworkInstaller
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.startFinAppletTypeInfoActivity
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.LicenseConfigManager
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * One applet store (one configured API server): its licence, its base library (framework) and the
 * applet information it serves.
 */
class FinStore(
    private val application: Application,
    val finAppConfig: FinAppConfig,
    val finStoreConfig: FinStoreConfig
) {

    val licenseConfigManager: LicenseConfigManager by lazy { LicenseConfigManager(application, finStoreConfig) }

    private val api = Api()

    private val appletLoader = AppletInfoLoader()

    init {
        // The store's reporter takes the events recorded for its server.
        PrivateReporter(application, finAppConfig, this).registerRecorder()
    }

    fun getConfig(): FinStoreConfig = finStoreConfig

    fun getApi(): Api = api

    fun loader(): AppletInfoLoader = appletLoader

    private val storeConfigJson: String
        get() = gSon.toJson(finStoreConfig)

    /**
     * The store's side of a start: its base library information first, then the applet's; [callback]
     * gets true when both came, false after the failure has been reported (to the start's callback and
     * on the error screen).
     */
    fun startApplet(
        context: Context,
        from: Int,
        appId: String,
        codeId: String?,
        sequence: Int,
        appType: String,
        @StringRes appIdInvalidRes: Int,
        callback: (Boolean) -> Unit
    ) {
        val callbackKey = codeId?.takeIf { it.isNotBlank() } ?: appId
        val fail = { code: Int, title: String, message: String ->
            FinAppClient.finAppManager?.onAppletLoadFail(callbackKey, code, message)
            context.startFinAppletTypeInfoActivity(appId, Error(code, title, message))
            callback(false)
        }
        api.getFrameworkInfo(finStoreConfig, object : FinCallback<FrameworkInfo> {
            override fun onSuccess(result: FrameworkInfo) {
                appletLoader.loadApplet(
                    requestFrom = from, checkHasLoaded = false, allowLoadApplet = null,
                    appId = appId, sequence = sequence, appVersion = appType, mopQrCodeSign = "", inGrayRelease = null,
                    onSuccess = { callback(true) },
                    onFailure = { error ->
                        val message = if (error.getErrorLocalCode(context) == 404) {
                            context.getLocalResString(appIdInvalidRes).replaceAppletName(finAppConfig.appletText)
                        } else {
                            error.getErrorMsg(context)
                        }
                        fail(error.getErrorLocalCode(context), error.getErrorTitle(context), message)
                    })
            }

            override fun onError(code: Int, error: String) {
                fail(code, context.getLocalResString(R.string.fin_applet_loading_failed_tip_without_message), error)
            }

            override fun onProgress(status: Int, info: String) {
            }
        })
    }

    /**
     * Fetches the store's base library information and keeps it; [onComplete] tells whether it came.
     */
    fun downloadFramework(context: Context, onSubscribe: (Any?) -> Unit, onComplete: (Boolean) -> Unit) {
        onSubscribe(null)
        api.getFrameworkInfo(finStoreConfig, object : FinSimpleCallback<FrameworkInfo>() {
            override fun onSuccess(result: FrameworkInfo) {
                onComplete(true)
            }

            override fun onError(code: Int, error: String) {
                onComplete(false)
            }
        })
    }

    /**
     * Fetches each applet's information ahead of its start and keeps it in the applet store; the
     * outcome of each applet comes back in order.
     */
    fun downloadApplets(context: Context, appIds: List<String>, isInitiative: Boolean, callback: FinSimpleCallback<List<AppletDownLoadInfo>>) {
        val results = arrayOfNulls<AppletDownLoadInfo>(appIds.size)
        if (appIds.isEmpty()) {
            callback.onSuccess(emptyList())
            return
        }
        var left = appIds.size
        appIds.forEachIndexed { index, appId ->
            appletLoader.loadApplet(
                requestFrom = 0, checkHasLoaded = false, allowLoadApplet = null,
                appId = appId, sequence = -1, appVersion = "release", mopQrCodeSign = "", inGrayRelease = null,
                onSuccess = { applet ->
                    val old = StoreManager.getInstance(application, false).let { manager ->
                        try {
                            manager.appletStore.loadByType(appId, FinAppletType.RELEASE)
                        } catch (e: Throwable) {
                            null
                        }
                    }
                    val saved = try {
                        StoreManager.getInstance(application, false).appletStore.save(applet)
                        true
                    } catch (e: Throwable) {
                        FLog.e(TAG, "applet $appId cannot be kept", e)
                        false
                    }
                    synchronized(results) {
                        results[index] = AppletDownLoadInfo(appId, saved, old?.sequence != applet.sequence,
                            if (saved) null else context.getLocalResString(R.string.fin_applet_error_code_download_applet_file_failed))
                        left--
                        if (left == 0) callback.onSuccess(results.filterNotNull())
                    }
                },
                onFailure = { error ->
                    synchronized(results) {
                        results[index] = AppletDownLoadInfo(appId, false, false, error.getErrorMsg(context))
                        left--
                        if (left == 0) callback.onSuccess(results.filterNotNull())
                    }
                })
        }
    }

    /**
     * Installs a base library the host ships (a framework archive at [offlineLibraryPath]).
     */
    fun preloadLibrary(context: Context, apiServer: String, offlineLibraryPath: String, callback: FinCallback<FrameworkInfo>) {
        val archive = File(offlineLibraryPath)
        val version = archive.nameWithoutExtension.substringAfter("framework-", "").ifEmpty { "0.0.0" }
        val info = FrameworkInfo(version = version)
        if (archive.exists() && FrameworkInstaller.installFramework(context, finStoreConfig, archive, info)) {
            callback.onSuccess(info)
        } else {
            callback.onError(FinError.FRAMEWORK_DOWNLOAD_ERROR, context.getLocalResString(R.string.fin_applet_error_code_framework_download_fail))
        }
    }

    /**
     * Unpacks an applet the host ships (an archive at [offlineAppletPath]) for the base library [fwInfo].
     */
    fun preload(context: Context, appId: String, fwInfo: FrameworkInfo, offlineAppletPath: String, callback: FinCallback<String>) {
        val target = StorageUtil.getFrameworkRootDir(context, finStoreConfig.storeName, fwInfo.version, appId)
        if (ZipUtils.unzip(offlineAppletPath, target.absolutePath)) {
            callback.onSuccess(appId)
        } else {
            callback.onError(FinError.FRAMEWORK_DOWNLOAD_ERROR, context.getLocalResString(R.string.fin_applet_error_code_download_applet_file_failed))
        }
    }

    /**
     * Checks the store's base library for a newer version.
     */
    fun checkUpdates() {
        downloadFramework(application, {}, { success -> FLog.d(TAG, "framework check ${finStoreConfig.apiServer}: $success") })
    }

    /**
     * The store's REST calls, answered on the callbacks.
     */
    inner class Api {

        fun getFrameworkInfo(finStoreConfig: FinStoreConfig, callback: FinCallback<FrameworkInfo>) {
            obtainFinRequestService().getFrameworkInfo(gSon.toJson(finStoreConfig))
                .enqueue(envelope(callback) { info ->
                    FrameworkInstaller.saveFrameworkInfo(application, finStoreConfig.storeName, info)
                    info
                })
        }
    }

    /**
     * Fetches an applet's information from the store.
     */
    inner class AppletInfoLoader {

        fun loadApplet(
            requestFrom: Int,
            checkHasLoaded: Boolean,
            allowLoadApplet: (((Boolean) -> Unit) -> Unit)?,
            appId: String,
            sequence: Int?,
            appVersion: String,
            mopQrCodeSign: String,
            inGrayRelease: Boolean?,
            onSuccess: (FinApplet) -> Unit,
            onFailure: (ApiError) -> Unit
        ) {
            obtainFinRequestService().getAppletInfo(storeConfigJson, appId, sequence ?: -1)
                .enqueue(envelope(object : FinCallback<FinApplet> {
                    override fun onSuccess(result: FinApplet) = onSuccess(result)
                    override fun onError(code: Int, error: String) = onFailure(ApiError.withError(error, code))
                    override fun onProgress(status: Int, info: String) {}
                }) { info -> toFinApplet(info, appVersion) })
        }

        private fun toFinApplet(info: FetchAppletInfo, appType: String): FinApplet = FinApplet().apply {
            id = info.appId
            name = info.appName
            description = info.appDescription
            icon = info.logo
            version = info.appVersion
            versionDescription = info.versionDescription
            fileMd5 = info.fileMd5
            ftpkgUrl = info.ftpkgUrl
            ftpkgSha256 = info.ftpkgSha256
            groupName = info.groupName
            inGrayRelease = info.inGrayRelease == true
            projectType = info.projectType ?: 0
            preFetchUrl = info.preFetchUrl
            backgroundFetchUrl = info.backgroundFetchUrl
            appletType = appType
            finStoreName = finStoreConfig.storeName
            apiUrl = finStoreConfig.apiServer
            frameworkVersion = FrameworkInstaller.loadFrameworkInfo(application, finStoreConfig.storeName)?.version
        }
    }

    /**
     * Reads the store's envelope: "OK" hands [convert]'s value to [callback], anything else its error.
     */
    private fun <T, R> envelope(callback: FinCallback<R>, convert: (T) -> R): Callback<ApiResponse<T>> =
        object : Callback<ApiResponse<T>> {
            override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
                callback.onError(12000, application.getLocalResString(R.string.fin_applet_error_code_net_work_error))
            }

            override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
                val body = response.body()
                val data = body?.data
                if (response.isSuccessful && body?.errcode == "OK" && data != null) {
                    callback.onSuccess(convert(data))
                } else if (response.isSuccessful) {
                    callback.onError(if (body?.errcode == "NOT_FOUND") 404 else 12001, body?.error.orEmpty())
                } else {
                    val error = ApiError.convert(response)
                    callback.onError(error.getErrorLocalCode(application), error.getErrorMsg(application))
                }
            }
        }

    companion object {
        private const val TAG = "FinStore"
    }
}
