/*
 * Opens a locally stored applet and, 1.5 seconds later, asks the server for its latest info to
 * decide whether the cached package must be replaced. The flow runs onCreate2 → checkUpdate →
 * fetchAppletInfo. On success it refreshes a few fields, computes needDownloadApplet and reopens
 * the local copy. It then either downloads or applies directly (offline web), or first resolves
 * the framework and then downloads, loads subpackages or migrates them. localApplet is the shared
 * database record that several steps mutate, and it is persisted only through applyApplet with
 * saveAsApplet true.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.framework.FrameworkInstaller
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state2.ErrorState
import com.syvonix.lib.applet.main.state2.FailureState
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.containsNumber
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

/**
 * 检查本地小程序是否需要更新。
 */
internal class AppletUpdater(
    host: Host,
    // 数据库中的小程序信息
    private val localApplet: FinApplet,
    finAppletEventCallback: EventListener
) : AppletDownloader(host, finAppletEventCallback) {

    companion object {
        private const val TAG = "CheckUpdateState"
    }

    /**
     * Merges the server's applet into the database instance in place, so the record keeps its
     * identity while taking the new values; applyApplet calls it after setting path and
     * frameworkInfo on the incoming applet.
     */
    private fun copyAppletFields(applet: FinApplet) {
        localApplet.requestType = applet.requestType
        localApplet.id = applet.id
        localApplet.description = applet.description
        localApplet.coreDescription = applet.coreDescription
        localApplet.appletType = applet.appletType
        localApplet.developer = applet.developer
        localApplet.developerStatus = applet.developerStatus
        localApplet.groupId = applet.groupId
        localApplet.groupName = applet.groupName
        localApplet.icon = applet.icon
        localApplet.info = applet.info
        localApplet.name = applet.name
        localApplet.thumbnail = applet.thumbnail
        localApplet.timeLastUsed = applet.timeLastUsed
        localApplet.url = applet.url
        // Overwrites the value copied just above, so the stored last-used time is always the
        // moment of copying.
        localApplet.timeLastUsed = System.currentTimeMillis()
        localApplet.version = applet.version
        localApplet.versionDescription = applet.versionDescription
        localApplet.sequence = applet.sequence
        localApplet.fileMd5 = applet.fileMd5.nullToEmpty()
        localApplet.apiUrl = applet.apiUrl
        // Offline web applets keep their existing framework info; they never go through the
        // framework fetch.
        if (!localApplet.isOfflineWeb) {
            localApplet.frameworkInfo = applet.frameworkInfo
        }
        localApplet.inGrayRelease = applet.inGrayRelease
        localApplet.path = applet.path
        localApplet.isNeedCrt = applet.isNeedCrt
        localApplet.packages = applet.packages
        localApplet.createdBy = applet.createdBy
        localApplet.createdTime = applet.createdTime
        localApplet.wechatLoginInfo = applet.wechatLoginInfo
        localApplet.appTag = applet.appTag
        localApplet.privacySettingType = applet.privacySettingType
        localApplet.projectType = applet.projectType
        localApplet.packageConfig = applet.packageConfig
        localApplet.extraData = applet.extraData
        localApplet.ftpkgSha256 = applet.ftpkgSha256
        localApplet.ftpkgUrl = applet.ftpkgUrl
        localApplet.preFetchUrl = applet.preFetchUrl
        localApplet.backgroundFetchUrl = applet.backgroundFetchUrl
        // An empty or null incoming hashcode leaves the stored one intact instead of clearing it.
        if (!applet.hashcode.isNullOrEmpty()) {
            localApplet.hashcode = applet.hashcode
        }

        // Runs after every field is copied, so it sees the fully merged record.
        applyCustomInfo(localApplet)
    }

    override fun onCreate2() {
        // Base setup runs first; checkUpdate relies on finAppInfo and the host runtime it
        // provides.
        super.onCreate2()
        checkUpdate()
    }

    private fun checkUpdate() {
        FLog.d(TAG, "checkUpdate start")
        // Set before fetching because the gray-info request receives localApplet itself.
        localApplet.requestType = finAppInfo.requestType
        // All of the work below runs on the main handler after a fixed 1500 ms delay.
        MainHandler.getHandler().postDelayed({
            finAppletEventCallback.onEvent("get_applet_info_start", false)
            fetchAppletInfo({ result ->
                FLog.d(TAG, "startAppThenCheckUpdate getAppletInfo onSuccess")
                val state = hostRuntime.stateManager.currentState
                // The host is paused only when the state machine is already in a failure or error
                // state; otherwise it is resumed.
                val paused = state is FailureState || state is ErrorState
                host.setPaused(paused)

                finAppletEventCallback.onEvent("get_applet_info_done", false)

                // 更新finAppInfo字段
                finAppInfo.info = result.info
                // Only these six fields are copied into both objects up front; the remaining
                // server fields reach localApplet later, through copyAppletFields, and only when
                // applyApplet runs.
                finAppInfo.privacySettingType = result.privacySettingType
                finAppInfo.wechatLoginInfo = result.wechatLoginInfo
                finAppInfo.backgroundFetchUrl = result.backgroundFetchUrl
                finAppInfo.preFetchUrl = result.preFetchUrl
                finAppInfo.appTag = result.appTag

                // 更新本地小程序信息
                localApplet.info = result.info
                localApplet.privacySettingType = result.privacySettingType
                localApplet.wechatLoginInfo = result.wechatLoginInfo
                localApplet.backgroundFetchUrl = result.backgroundFetchUrl
                localApplet.preFetchUrl = result.preFetchUrl
                localApplet.appTag = result.appTag
                applyCustomInfo(localApplet)

                // When local has no subpackages, a download is needed if the server now returns
                // packages or version/sequence differ; ftpkg applets also need one only when both
                // sha256 and md5 differ, while others also need one when the md5 differs or the
                // file on disk no longer matches the recorded md5. Example: local version 1.0.0
                // seq 3 vs server 1.0.0 seq 4 gives true.
                val needDownloadApplet = if (localApplet.packages.isNullOrEmpty()) {
                    if (AppletCacheUtils.isFtpkgApplet(finAppInfo.appId)) {
                        !result.packages.isNullOrEmpty() || localApplet.version != result.version || localApplet.sequence != result.sequence
                                || (localApplet.ftpkgSha256.nullToEmpty() != result.ftpkgSha256 && localApplet.fileMd5.nullToEmpty() != result.fileMd5)
                    } else {
                        !result.packages.isNullOrEmpty() ||
                                localApplet.version != result.version || localApplet.sequence != result.sequence ||
                                localApplet.fileMd5.nullToEmpty() != result.fileMd5 || localApplet.fileMd5 != FileUtils.getFileMd5(File(localApplet.path))
                    }
                } else {
                    // A subpackaged local applet is replaced if the server no longer sends
                    // packages, or if version, sequence or md5 differ.
                    result.packages.isNullOrEmpty() || localApplet.version != result.version || localApplet.sequence != result.sequence || localApplet.fileMd5.nullToEmpty() != result.fileMd5
                }

                // When a download follows, copyAppletFields adopts the hashcode instead.
                if (!result.hashcode.isNullOrEmpty() && !needDownloadApplet) {
                    localApplet.hashcode = result.hashcode
                }

                // The local copy is reopened either way; the flag only tells the host runtime that
                // an update is under way.
                if (needDownloadApplet) {
                    openApplet2(finAppInfo, true)
                } else {
                    FLog.d(TAG, "The applet already exists, it does not need to be updated")
                    openApplet2(finAppInfo, false)
                }

                // 离线包直接下载小程序
                if (finAppInfo.isOfflineWeb) {
                    // Offline web skips the framework step: a whole package is downloaded with no
                    // framework, while a subpackaged one is applied and saved at once without a
                    // file.
                    if (needDownloadApplet) {
                        if (result.packages.isNullOrEmpty()) {
                            downloadApplet(finAppInfo.from, result, null)
                        } else applyApplet(result, null, null, true)
                    }

                    // 获取小程序合法域名证书
                    if (result.isNeedCrt) {
                        fetchDomainCrts(result.groupId)
                    } else {
                        clearDomainCrts(result.groupId)
                    }

                    // Returns from the success lambda only, so the framework and subpackage steps
                    // below never run for offline web.
                    return@fetchAppletInfo
                }

                // frameworkInfo有值检查框架是否存在
                val frameworkUrl = finAppInfo.frameworkInfo?.ftpkgUrl
                // A zero-length framework file for the client-given version is treated as broken:
                // the file, the installed framework and the install flag are all deleted before
                // the framework is requested.
                if (frameworkUrl.hasText()) {
                    val storeName = storeConfig.storeName
                    val frameworkVersion = finAppInfo.frameworkInfo!!.version
                    val framework = StorageUtil.getFrameworkFile(activity, storeName, frameworkVersion)
                    if (framework.length() <= 0) {
                        framework.delete()
                        FrameworkInstaller.deleteFramework(
                            activity,
                            storeName,
                            frameworkVersion
                        )
                        StorageUtil.getFrameworkInstallFlagFile(activity, storeName).delete()
                    }
                }

                // 获取框架信息
                frameworkManager.getFrameworkForApplet(
                    finAppInfo.from, result, storeConfig, false,
                    extraData = finAppInfo.extraData,
                    onSuccess = { frameworkInfo ->
                        // 合并客户端传入的框架信息
                        if (finAppInfo.frameworkInfo == null) {
                            // Framework info supplied by the client wins; the fetched one only
                            // fills a missing value.
                            finAppInfo.frameworkInfo = frameworkInfo
                        }

                        val newFrameworkVersion = frameworkInfo.version
                        if (needDownloadApplet) {
                            // A whole package is downloaded with the resolved framework version; a
                            // subpackaged applet has its packages loaded first and is applied only
                            // when that load succeeds.
                            if (result.packages.isNullOrEmpty()) {
                                downloadApplet(finAppInfo.from, result, frameworkInfo)
                            } else {
                                loadPackage(
                                    true,
                                    newFrameworkVersion,
                                    result,
                                    finAppInfo.startParams,
                                    object : FinSimpleCallback<File>() {
                                        override fun onSuccess(file: File) {
                                            FLog.d(TAG, "Pre downloadSubpackages onSuccess")
                                            // saveAsApplet is false, so localApplet is updated in
                                            // memory and launched but not saved here.
                                            applyApplet(result, null, frameworkInfo, false)
                                            updateFramework(frameworkInfo)
                                        }

                                        override fun onError(code: Int, message: String?) {
                                            FLog.d(TAG, "Pre downloadSubpackages onError $code, $message")
                                            // The framework is still recorded before the failure
                                            // is reported.
                                            handleFailure(code, message.nullToEmpty(), frameworkInfo)
                                        }
                                    })
                            }
                        } else {
                            // 拷贝没更新的分包到新框架路径下
                            if (localApplet.frameworkVersion != newFrameworkVersion &&
                                AppletCacheUtils.isFtpkgApplet(finAppInfo.appId)) {
                                for (p in finAppInfo.packages.orEmpty()) {
                                    val oldFile = finContext.packageManager.getPackageFile(p.name)
                                    if (oldFile.exists()) {
                                        val newPackFile = StorageUtil.getPackageDir(activity, localApplet.finStoreName, newFrameworkVersion, finAppInfo.appId)
                                        // Target is the package dir, separator, package name and
                                        // PACKAGE_FILE_SUFFIX, e.g. name sub1 gives <dir>/sub1
                                        // plus the suffix.
                                        val targetPath = newPackFile.absolutePath + File.separator + p.name + StorageUtil.PACKAGE_FILE_SUFFIX
                                        FileUtils.copyFile(oldFile.absolutePath, targetPath)
                                    }
                                }
                            }
                            // Reached only when no download is needed; the download paths record
                            // the framework through applyApplet or handleFailure.
                            updateFramework(frameworkInfo)
                        }

                        // 获取小程序合法域名证书
                        if (result.isNeedCrt) {
                            fetchDomainCrts(result.groupId)
                        } else {
                            clearDomainCrts(result.groupId)
                        }
                    },
                    onFailure = OnFrameworkFailure
                )
            }, {
                FLog.e(TAG, "startAppThenCheckUpdate getAppletInfo error : $it")
                // Any fetch error pauses the host; an alert appears only when the mapped local
                // code needs one and the raw errorCode passes containsNumber for 4 or 5.
                host.setPaused(true)
                val errorCode = it.getErrorLocalCode(activity)
                if (ApiError.isNeedAlert(errorCode) &&
                    (it.errorCode.containsNumber(4) || it.errorCode.containsNumber(5))
                ) {
                    showError2(errorCode, it.getErrorTitle(activity), it.getErrorMsg(activity))
                }
            })
        }, 1500L)
    }

    private fun openApplet2(finAppInfo: FinAppInfo, updating: Boolean) {
        // The opened notification is sent only from inside reloadAndRun's callback, after the
        // reload.
        reloadAndRun(finAppInfo) { hostRuntime.onAppletOpened(true, updating) }
    }

    /**
     * Launches on the host first, then reports the launch as finished to the runtime.
     */
    override fun finishLaunch(finAppInfo: FinAppInfo) {
        host.launchApplet(finAppInfo)
        hostRuntime.onLaunchFinished(true)
    }

    /**
     * Routes launch errors to the host runtime instead of an alert; showError2 is the alert path.
     */
    override fun showError(code: Int, title: String, message: String) {
        hostRuntime.onLaunchError(true, code, title, message)
    }

    /**
     * 向服务端获取小程序信息
     */
    private fun fetchAppletInfo(
        onSuccess: (FinApplet) -> Unit,
        onError: (ApiError) -> Unit
    ) {
        val appType = finAppInfo.appType.nullToEmpty()
        // Types other than release or review, unless they use the local interface, are fetched by
        // codeId and sequence; all others go through the gray-info request, which also gets
        // localApplet and the gray version configs.
        if (appType != FinAppletType.RELEASE.value && appType != FinAppletType.REVIEW.value && !finAppInfo.isLocalInterfaceApplet) {
            finAppInfoManager.fetchAppletByCode(
                finAppInfo.from,
                host.isComponent,
                finAppInfo._componentAllowLoadApplet,
                finAppInfo.codeId.nullToEmpty(),
                finAppInfo.sequence,
                appType,
                finAppInfo.cryptInfo.nullToEmpty(),
                null,
                onSuccess,
                onError
            )
        } else {
            finAppInfoManager.fetchGrayAppletInfo(
                finAppInfo.from,
                host.isComponent,
                finAppInfo._componentAllowLoadApplet,
                finAppInfo.isLocalInterfaceApplet,
                finAppInfo.appId.nullToEmpty(),
                appType,
                finAppInfo.sequence,
                localApplet,
                finAppInfo.grayAppletVersionConfigs,
                finAppInfo.startParams,
                finAppInfo.extraData,
                onSuccess,
                onError
            )
        }
    }

    /**
     * 启动小程序业务逻辑
     */
    private fun applyApplet(applet: FinApplet, file: File?, info: FrameworkInfo?, saveAsApplet: Boolean) {
        // frameworkInfo and path are set on the incoming applet so that copyAppletFields carries
        // them into localApplet; null arguments keep whatever the applet already has.
        if (info != null) {
            applet.frameworkInfo = info
        }
        applet.timeLastUsed = System.currentTimeMillis()
        if (file != null) {
            applet.path = file.absolutePath
        }
        copyAppletFields(applet)
        // The launch happens before the record is saved, and the save is skipped entirely when
        // saveAsApplet is false.
        finishLaunch(finAppInfo)
        if (saveAsApplet) {
            saveApplet(localApplet)
        }
    }

    /**
     * 更新框架配置
     */
    private fun updateFramework(info: FrameworkInfo) {
        val curFramework = localApplet.frameworkInfo
        // Replaces the recorded framework only when none exists or its downMd5 or ftpkgSha256
        // differ, so identical hashes leave the record untouched.
        if (curFramework == null || curFramework.downMd5 != info.downMd5 || curFramework.ftpkgSha256 != info.ftpkgSha256) {
            localApplet.frameworkInfo = info
            applyCustomInfo(localApplet)
        }
    }

    /**
     * 出错时更新框架配置并提示错误
     */
    private fun handleFailure(code: Int, message: String, info: FrameworkInfo?) {
        if (info != null) {
            updateFramework(info)
        }
        // The message is passed as both the title and the body.
        showError(code, message, message)
    }

    /**
     * 下载小程序
     */
    private fun downloadApplet(from: Int, applet: FinApplet, info: FrameworkInfo?) {
        finAppletEventCallback.onEvent("download_applet_start", false)
        // An empty version is used when no framework is known, as on the offline web path.
        val useMiniProgramVersion = info?.version ?: ""
        storage.downloadApplet(from, true, applet, useMiniProgramVersion, object : FinSimpleCallback<File>() {
            override fun onSuccess(result: File) {
                finAppletEventCallback.onEvent(
                    "download_applet_done", false,
                    mapOf("packageSize" to result.length())
                )
                FLog.d(TAG, "startAppThenCheckUpdate downloadApplet onSuccess")
                // Records per appId whether this applet ships as ftpkg, based on ftpkgUrl;
                // isFtpkgApplet reads this flag in the next check's download decision.
                if (!finAppInfo.isOfflineWeb) {
                    if (!applet.ftpkgUrl.isNullOrEmpty()) AppletCacheUtils.setFtpkgApplet(finAppInfo.appId, true)
                    else AppletCacheUtils.setFtpkgApplet(finAppInfo.appId, false)
                }
                applyApplet(applet, result, info, true)
            }

            override fun onError(code: Int, message: String?) {
                // Download failures go through the same path as subpackage failures, so any
                // framework info is recorded first.
                handleFailure(code, message.nullToEmpty(), info)
            }
        })
    }

    /**
     * 弹出错误信息
     */
    private fun showError2(errorCode: Int, title: String, content: String) {
        hostRuntime.showErrorAlert(true, errorCode, title, content)
    }

    /**
     * A framework failure is only logged; no download, launch, error or certificate step follows
     * for this check.
     */
    private object OnFrameworkFailure : (String, Int) -> Unit {
        override fun invoke(failureInfo: String, stage: Int) {
            FLog.d(TAG, "getFramework failed : $failureInfo $stage")
        }
    }

}
