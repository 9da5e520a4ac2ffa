/*
 * Loads an applet from the network by running applet-info, package-download and framework steps
 * through a ParallelGetter, then opens and saves the result. onCreate2 first checks connectivity,
 * then builds the getter. The info task copies the server's applet fields into the shared
 * finAppInfo and opens the applet early. The download and framework tasks both receive a FinApplet
 * as params. The framework step is either fetched over the network or supplied from the cached
 * store. The listener passed to start reports failures in an error panel or attaches the framework
 * info and package path, launches, and saves the applet.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.framework.FrameworkInstaller
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.load.LoadResult
import com.syvonix.lib.applet.main.load.ParallelGetter
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import java.util.concurrent.CountDownLatch

internal class NormalDownloadState constructor(host: Host, finAppletEventCallback: EventListener) : AppletDownloader(host, finAppletEventCallback) {

    private fun getApplication2() {
        // With no network the method shows error 10001 and returns before any ParallelGetter
        // exists, so no request, download or save happens.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            val networkDisconnectedPrompt = activity.getString(R.string.fin_applet_network_cannot_connect)
            showErrorPanel(10001, "", networkDisconnectedPrompt.replaceAppletName(finAppConfig.appletText))
            return
        }

        // Null appId and appType become non-null strings, and the captured appId is kept as the
        // fallback when the server result has an empty id.
        val appId = finAppInfo.appId.nullToEmpty()
        val appType = finAppInfo.appType.nullToEmpty()
        val sequence = finAppInfo.sequence
        val grayConfigs = finAppInfo.grayAppletVersionConfigs

        val parallelGetter = ParallelGetter(host)
            .setAppletInfoTask(object: ParallelGetter.AsyncTask2<FinApplet, ApiError>() {
                override fun execute2(onSuccess: (FinApplet) -> Unit, onFailure: (ApiError) -> Unit) {

                    finAppletEventCallback.onEvent("get_applet_info_start", true)
                    // On success, every listed field of finAppInfo is overwritten from the server
                    // result before openApplet(finAppInfo, true), so the early open already sees
                    // the new title, icon and version. A missing sequence is stored as -1. On
                    // error the panel is shown here and the failure is still forwarded through
                    // onFailure.
                    finAppInfoManager.fetchGrayAppletInfo(finAppInfo.from, host.isComponent, finAppInfo._componentAllowLoadApplet, finAppInfo.isLocalInterfaceApplet, appId, appType, sequence, null, grayConfigs, finAppInfo.startParams, finAppInfo.extraData, onSuccess = { result ->
                        FLog.d(NavigationConfig.TAG, "setPreGetAppletInfoTask onSuccess ")
                        finAppletEventCallback.onEvent("get_applet_info_done", true)

                        finAppInfo.appId = result.id.defaultIfEmpty(appId)
                        finAppInfo.codeId = result.codeId
                        finAppInfo.userId = result.developer
                        finAppInfo.developerStatus = result.developerStatus
                        finAppInfo.appAvatar = result.icon
                        finAppInfo.appDescription = result.description
                        finAppInfo.coreDescription = result.coreDescription
                        finAppInfo.appTitle = result.name
                        finAppInfo.appThumbnail = result.thumbnail
                        finAppInfo.appVersion = result.version
                        finAppInfo.appVersionDescription = result.versionDescription
                        finAppInfo.sequence = result.sequence ?: -1
                        finAppInfo.isGrayVersion = result.inGrayRelease
                        finAppInfo.groupId = result.groupId
                        finAppInfo.groupName = result.groupName
                        finAppInfo.info = result.info
                        finAppInfo.createdBy = result.createdBy
                        finAppInfo.createdTime = result.createdTime
                        finAppInfo.md5 = result.fileMd5
                        finAppInfo.packages = result.packages?.toMutableList()
                        finAppInfo.wechatLoginInfo = result.wechatLoginInfo
                        finAppInfo.appTag = result.appTag
                        finAppInfo.privacySettingType = result.privacySettingType
                        finAppInfo.projectType = result.projectType
                        finAppInfo.packageConfig = result.packageConfig
                        finAppInfo.extraData = result.extraData
                        finAppInfo.ftpkgUrl = result.ftpkgUrl
                        finAppInfo.ftpkgSha256 = result.ftpkgSha256
                        finAppInfo.preFetchUrl = result.preFetchUrl
                        finAppInfo.backgroundFetchUrl = result.backgroundFetchUrl

                        openApplet(finAppInfo, true)

                        if (result.isNeedCrt) {
                            // Certificates are fetched for the result's groupId only when it
                            // reports isNeedCrt.
                            fetchDomainCrts(result.groupId)
                        } else {
                            // Otherwise any certificates held for that groupId are cleared.
                            clearDomainCrts(result.groupId)
                        }

                        onSuccess(result)
                    }, onError = { error ->
                        showErrorPanel(error.getErrorLocalCode(activity), error.getErrorTitle(activity), error.getErrorMsg(activity))
                        onFailure(error)
                    })
                }
            })
            .setDownloadTask(object : ParallelGetter.AppletDownloadTask() {

                // Each callback path reports a LoadResult and then counts down the latch exactly
                // once, so whatever waits on cd is released on both success and error.
                override fun downloadApplet(params: FinApplet, appletDownloadResult: ParallelGetter.DownloadResultCallback, cd: CountDownLatch) {
                    // A missing frameworkVersion is passed as an empty string.
                    storage.downloadApplet(finAppInfo.from, false, params, params.frameworkVersion.nullToEmpty(), object : FinSimpleCallback<File>() {

                        override fun onSuccess(result: File) {
                            FLog.d(NavigationConfig.TAG, "downloadApplet onSuccess")
                            // packageSize is the downloaded file's length in bytes.
                            finAppletEventCallback.onEvent("download_applet_done", true,
                                hashMapOf("packageSize" to result.length())
                            )

                            // A successful result carries the downloaded file with a false flag
                            // and no error.
                            val loadResult = LoadResult(ParallelGetter.AppletStats(false, result), null)
                            appletDownloadResult.onResult(loadResult)
                            cd.countDown()
                        }

                        override fun onError(code: Int, error: String?) {
                            FLog.d(NavigationConfig.TAG, "downloadApplet onFailure code:$code error:$error")
                            // When the error text is null, apiError stays null. The display then
                            // falls back to code 9000 with an empty title and message, and the
                            // LoadResult holds neither a value nor an error.
                            val apiError = error?.let { ApiError.withError(it, code) }
                            showError(apiError?.getErrorLocalCode(activity) ?: 9000, apiError?.getErrorTitle(activity).nullToEmpty(), apiError?.getErrorMsg(activity).nullToEmpty())

                            val result = LoadResult<ParallelGetter.AppletStats, ApiError>(null, apiError)
                            appletDownloadResult.onResult(result)
                            cd.countDown()
                        }
                    })

                    // This start event is sent only after downloadApplet returns, so a callback
                    // that fires synchronously logs download_applet_done before
                    // download_applet_start.
                    finAppletEventCallback.onEvent("download_applet_start", true)
                }
            })

        // These locals decide whether the framework comes from the cache or from a network task.
        // They stay null and false when the cache is never read.
        var frameworkInfo: FrameworkInfo? = null
        var isFrameworkLatest = false
        // Forced updates and local-interface applets never consult the cached framework.
        if (!finAppInfo.isForceUpdate && !finAppInfo.isLocalInterfaceApplet) {
            val storeName = storeConfig.storeName
                // The cached framework info is read from the store named in storeConfig.
                frameworkInfo = FrameworkInstaller.loadFrameworkInfo(activity, storeName)
                if (frameworkInfo != null) {
                    // The cached version counts as usable only when StorageUtil reports it as the
                    // latest for that store.
                    isFrameworkLatest = StorageUtil.isFrameworkLatest(activity, storeName, frameworkInfo.version)
                }
        }

        // For example, with no forced update, a cached framework present and isFrameworkLatest
        // true, the else branch hands the cached info over and no framework request is made. A
        // forced update, a missing cache entry or an outdated version registers the network task
        // instead.
        if (finAppInfo.isForceUpdate || frameworkInfo == null || !isFrameworkLatest) {
            parallelGetter.setFrameworkTask(object : ParallelGetter.FrameworkTask<FinApplet>() {
                override fun execute(params: FinApplet, frameworkCallback:  ParallelGetter.FrameworkCallback, cd: CountDownLatch) {
                    frameworkManager.getFrameworkForApplet(finAppInfo.from, params, storeConfig, true, finAppInfo.extraData, onSuccess = { frameworkInfo ->
                        FLog.d(NavigationConfig.TAG, "getFramework onSuccess")
                        finAppInfo.frameworkInfo = frameworkInfo
                        val result = LoadResult(frameworkInfo, null)
                        frameworkCallback.onFailure(result)

                        cd.countDown()
                    }, onFailure = { failureInfo, errorCode ->
                        val apiError = ApiError.withError(failureInfo, errorCode)
                        showErrorPanel(apiError.getErrorLocalCode(activity), apiError.getErrorTitle(activity), apiError.getErrorMsg(activity))

                        val result = LoadResult<FrameworkInfo, ApiError>(null, apiError)
                        frameworkCallback.onSuccess(result)

                        cd.countDown()
                    })
                }
            })
        } else {
            // The cached info is handed over directly, so the getter has no framework work to wait
            // for.
            parallelGetter.setFrameworkInfo(frameworkInfo)
        }

        parallelGetter.start(object : ParallelGetter.ResultListener {

            // This callback shows the error panel for a failure reported by the getter.
            override fun onInfoFailure(apiError: ApiError) {
                FLog.d(NavigationConfig.TAG, "onGetFrameworkException $apiError")
                showErrorPanel(apiError.getErrorLocalCode(activity), apiError.getErrorTitle(activity), apiError.getErrorMsg(activity))
            }

            // This callback uses showError rather than showErrorPanel for download failures.
            override fun onDownloadFailure(apiError: ApiError) {
                FLog.d(NavigationConfig.TAG, "onGetAppletException $apiError")
                showError(apiError.getErrorLocalCode(activity), apiError.getErrorTitle(activity), apiError.getErrorMsg(activity))
            }

            override fun onSuccess(applet: FinApplet, info: FrameworkInfo?, stats: ParallelGetter.AppletStats) {
                // Offline web applets always get a FrameworkInfo with version "0.0.0", whatever
                // info the getter returned.
                if (finAppInfo.isOfflineWeb) {
                    finAppInfo.frameworkInfo = FrameworkInfo(version = "0.0.0")
                } else {
                    finAppInfo.frameworkInfo = info
                }
                // The applet and finAppInfo end up with the same framework info, so saveApplet
                // stores what was used to launch.
                applet.frameworkInfo = finAppInfo.frameworkInfo

                // Paths are updated only when the stats carry a file. A null file leaves
                // applet.path and appPath unchanged.
                stats.file?.let {
                    applet.path = it.absolutePath
                    finAppInfo.appPath = applet.path
                }

                // Sub-packaged results go to onAppletLoaded. Other results get custom info
                // applied, a second openApplet call with false after the earlier true call, and
                // then finishLaunch.
                if (stats.isSubPackaged) {
                    onAppletLoaded(finAppInfo, applet)
                } else {
                    applyCustomInfo(applet)
                    openApplet(finAppInfo, false)
                    finishLaunch(finAppInfo)
                }

                // The applet is saved in both branches, after the launch steps have been issued.
                saveApplet(applet)
            }
        })
    }

    /**
     * The base class step runs first, then the network loading sequence starts.
     */
    override fun onCreate2() {
        super.onCreate2()
        getApplication2()
    }

    /**
     * TAG labels this class's FLog output.
     */
    companion object NavigationConfig {
        const val TAG = "NormalDownloadState"
    }
}
