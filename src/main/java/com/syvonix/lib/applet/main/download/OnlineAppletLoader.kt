/*
 * Launches an applet from the server. After a network check, it fetches the applet record by
 * codeId and copies its fields into finAppInfo. It then opens the applet and resolves the
 * framework, unless the applet is offline web. setupFramework downloads the package when no
 * packages are listed and otherwise hands off to onAppletLoaded; each success path saves the
 * FinApplet. Domain certificates for the applet's group are fetched or cleared once the framework
 * request has been issued.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import java.io.File

internal class OnlineAppletLoader(
    host: Host, finAppletEventCallback: EventListener
) : AppletDownloader(host, finAppletEventCallback) {


    companion object {}


    override fun onCreate2() {
        super.onCreate2()
        getApplication2()
    }

    /**
     * 获取小程序信息，再获取框架
     */
    private fun getApplication2() {
        // With no connection, an error panel with code 10001 is shown and no server call is made.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            val message = activity.getString(R.string.fin_applet_network_cannot_connect)
            showErrorPanel(10001, "", message.replaceAppletName(finAppConfig.appletText))
            return
        }
        // Null ids become empty strings. finalAppId is appId passed through defaultIfEmpty with
        // codeId, and finAppInfo holds it before the fetch.
        val appId = finAppInfo.appId ?: ""
        val codeId = finAppInfo.codeId ?: ""
        var finalAppId = appId.defaultIfEmpty(codeId)
        finAppInfo.appId = finalAppId
        val type = finAppInfo.appType ?: ""
        val cryptKey = finAppInfo.cryptInfo ?: ""

        finAppletEventCallback.onEvent("get_applet_info_start", true)
        // The success lambda receives the FinApplet. The failure lambda receives an error whose
        // code, title and message are all resolved against activity.
        finAppInfoManager.fetchAppletByCode(finAppInfo.from, host.isComponent, finAppInfo._componentAllowLoadApplet, codeId, finAppInfo.sequence, type, cryptKey, null, { finApplet ->
            finAppletEventCallback.onEvent("get_applet_info_done", true)
            // A blank server id keeps the pre-fetch finalAppId. Otherwise the server id replaces
            // it, and finAppInfo follows.
            if (finApplet.id.isNullOrBlank()) {
                finApplet.id = finalAppId
            }
            finalAppId = finApplet.id
            finAppInfo.appId = finalAppId
            finAppInfo.codeId = finApplet.codeId.defaultIfEmpty(codeId)
            finAppInfo.userId = finApplet.developer
            finAppInfo.developerStatus = finApplet.developerStatus
            finAppInfo.appAvatar = finApplet.icon
            finAppInfo.appDescription = finApplet.description
            finAppInfo.coreDescription = finApplet.coreDescription
            finAppInfo.appTitle = finApplet.name
            finAppInfo.appThumbnail = finApplet.thumbnail
            finAppInfo.appVersion = finApplet.version
            finAppInfo.appVersionDescription = finApplet.versionDescription
            // A null sequence is stored as -1.
            finAppInfo.sequence = finApplet.sequence ?: -1
            finAppInfo.isGrayVersion = finApplet.inGrayRelease
            finAppInfo.groupId = finApplet.groupId
            finAppInfo.groupName = finApplet.groupName
            finAppInfo.info = finApplet.info
            finAppInfo.createdBy = finApplet.createdBy
            finAppInfo.createdTime = finApplet.createdTime
            finAppInfo.md5 = finApplet.fileMd5
            // toMutableList gives finAppInfo its own copy of the package list, which
            // setupFramework reads to choose between download and direct load.
            finAppInfo.packages = finApplet.packages?.toMutableList()
            finAppInfo.wechatLoginInfo = finApplet.wechatLoginInfo
            finAppInfo.appTag = finApplet.appTag
            finAppInfo.privacySettingType = finApplet.privacySettingType
            finAppInfo.projectType = finApplet.projectType
            finAppInfo.packageConfig = finApplet.packageConfig
            finAppInfo.ftpkgUrl = finApplet.ftpkgUrl
            finAppInfo.ftpkgSha256 = finApplet.ftpkgSha256
            finAppInfo.preFetchUrl = finApplet.preFetchUrl
            finAppInfo.backgroundFetchUrl = finApplet.backgroundFetchUrl

            // appId still holds the caller's value from before the fetch. For example, appId null,
            // codeId "c1" and server id "a9" lead to updateAppletId("c1", "a9").
            if (appId.isBlank()) {
                updateAppletId(codeId, finalAppId)
            }
            // The applet opens with true before the framework is resolved, and a later download
            // success opens it again with false.
            openApplet(finAppInfo, true)
            if (finAppInfo.isOfflineWeb) {
                setupFramework(finApplet, null)
                // Returning here skips both the framework request and the certificate step below.
                return@fetchAppletByCode
            }
            // A framework failure shows the error panel, with the message used as both title and
            // body.
            frameworkManager.getFrameworkForApplet(finAppInfo.from, finApplet, storeConfig, true, null, {
                setupFramework(finApplet, it)
            }, { errMsg, errCode ->
                showErrorPanel(errCode, errMsg, errMsg)
            })
            // This step runs after getFrameworkForApplet returns, not inside its callbacks.
            if (finApplet.isNeedCrt) {
                fetchDomainCrts(finApplet.groupId)
            } else {
                clearDomainCrts(finApplet.groupId)
            }
        }, { error ->
            showErrorPanel(error.getErrorLocalCode(activity), error.getErrorTitle(activity), error.getErrorMsg(activity))
        })
    }

    private fun setupFramework(finApplet: FinApplet, it: FrameworkInfo?) {
        // Offline web always gets version "0.0.0". Otherwise the fetched value, which may be null,
        // is mirrored onto the FinApplet.
        finAppInfo.frameworkInfo = if (finAppInfo.isOfflineWeb) {
            FrameworkInfo(version = "0.0.0")
        } else {
            it
        }
        finApplet.frameworkInfo = finAppInfo.frameworkInfo

        val packages = finAppInfo.packages

        // Unlike the local loader, the version passed here comes from finAppInfo.frameworkVersion,
        // with null turned into an empty string.
        if (packages.isNullOrEmpty()) {
            finAppletEventCallback.onEvent("download_applet_start", true)
            storage.downloadApplet(finAppInfo.from, false, finApplet,
                finAppInfo.frameworkVersion.orEmpty(), object : FinSimpleCallback<File>() {
                    override fun onSuccess(file: File) {
                        finAppletEventCallback.onEvent(
                            "download_applet_done",
                            true,
                            mapOf(Pair("packageSize", file.length()))
                        )

                        // The path is set before applyCustomInfo and copied to finAppInfo after
                        // it, so any change made there is kept.
                        finApplet.path = file.absolutePath
                        applyCustomInfo(finApplet)
                        finAppInfo.appPath = finApplet.path
                        openApplet(finAppInfo, false)
                        finishLaunch(finAppInfo)
                        saveApplet(finApplet)
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        // On a download failure, a null message becomes empty for both texts, and
                        // nothing is saved.
                        showError(errorCode, message ?: "", message ?: "")
                    }
                })
        } else {
            // Listed packages skip the download; onAppletLoaded continues the launch, and the
            // record is saved.
            onAppletLoaded(finAppInfo, finApplet)
            saveApplet(finApplet)
        }
    }
}
