/*
 * Starts an applet from a locally stored FinApplet record. onCreate copies the record into
 * finAppInfo, then either starts the applet at once or first fetches its framework. Offline web
 * apps, and applets whose framework version is already cached, start directly. Otherwise
 * frameworkManager fetches the framework, stores it on finAppInfo and then starts, or shows an
 * error panel on failure. The record is saved at the end of getApplication whichever branch ran.
 * Starting goes through reloadAndRun, with a block that turns off navigation and hides the host
 * runtime.
 */
package com.syvonix.lib.applet.main.loading

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.download.AppletDownloader
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.utils.StorageUtil

internal class AppletInfoLoader(host: Host, private val local: FinApplet, finAppletEventCallback: EventListener) :
    AppletDownloader(host, finAppletEventCallback) {

    override fun onCreate() {
        super.onCreate()
        getApplication()
    }

    private fun getApplication() {
        // Fills finAppInfo from the stored record before any branch below uses it.
        copyAppletToInfo()
        // This copy goes the other way: the record takes finAppInfo's request type, so saveApplet
        // below stores it.
        local.requestType = finAppInfo.requestType
        if (finAppInfo.isOfflineWeb) {
            startApplet(finAppInfo)
        } else {
            // Looks for a cached framework under the store name and the record's framework
            // version; a null version is passed as "".
            if (StorageUtil.hasCachedFramework(
                    activity,
                    storeConfig.getStoreName(),
                    local.frameworkVersion ?: ""
                )
            ) {
                startApplet(finAppInfo)
            } else {
                // On success, the fetched framework replaces the one copied from the record, and
                // then the applet starts. On failure, the ApiError is turned into a localized
                // code, title and message for the error panel, and the applet is not started.
                frameworkManager.getFrameworkForApplet(
                    finAppInfo.from,
                    local,
                    storeConfig,
                    false,
                    finAppInfo.extraData,
                    {
                        finAppInfo.frameworkInfo = it
                        startApplet(finAppInfo)
                    },
                    { failureInfo, code ->
                        val error = ApiError.withError(failureInfo, code)
                        showErrorPanel(
                            error.getErrorLocalCode(activity),
                            error.getErrorTitle(activity),
                            error.getErrorMsg(activity)
                        )
                    })
            }
        }
        // Runs in every branch, right after startApplet or after the framework request is issued;
        // whether that request has finished by now depends on frameworkManager.
        saveApplet(local)
    }

    private fun copyAppletToInfo() {
        finAppInfo.appId = local.id
        finAppInfo.codeId = local.codeId
        finAppInfo.appType = local.appletType.orEmpty()
        finAppInfo.userId = local.developer
        finAppInfo.developerStatus = local.developerStatus
        finAppInfo.appPath = local.path
        finAppInfo.appAvatar = local.icon
        finAppInfo.appDescription = local.description
        finAppInfo.coreDescription = local.coreDescription
        finAppInfo.appTitle = local.name
        finAppInfo.appThumbnail = local.thumbnail
        finAppInfo.appVersion = local.version
        finAppInfo.appVersionDescription = local.versionDescription
        // A missing sequence becomes -1.
        finAppInfo.sequence = local.sequence ?: -1
        finAppInfo.isGrayVersion = local.inGrayRelease
        finAppInfo.groupId = local.groupId
        finAppInfo.groupName = local.groupName
        finAppInfo.info = local.info
        finAppInfo.frameworkVersion = local.frameworkVersion
        finAppInfo.frameworkInfo = local.frameworkInfo
        finAppInfo.createdBy = local.createdBy
        finAppInfo.createdTime = local.createdTime
        finAppInfo.md5 = local.fileMd5
        // The packages are copied into a new mutable list, so changes made through finAppInfo
        // leave the record's list untouched.
        finAppInfo.packages = local.packages?.toMutableList()
        finAppInfo.wechatLoginInfo = local.wechatLoginInfo
        finAppInfo.appTag = local.appTag
        finAppInfo.privacySettingType = local.privacySettingType
        finAppInfo.projectType = local.projectType
        finAppInfo.packageConfig = local.packageConfig
        finAppInfo.ftpkgSha256 = local.ftpkgSha256
        finAppInfo.ftpkgUrl = local.ftpkgUrl
        finAppInfo.preFetchUrl = local.preFetchUrl
        finAppInfo.backgroundFetchUrl = local.backgroundFetchUrl
    }

    /**
     * Hands reloadAndRun a block that switches off both navigation flags and makes the host
     * runtime invisible.
     */
    private fun startApplet(finAppInfo: FinAppInfo) {
        reloadAndRun(finAppInfo) {
            hostRuntime.updateNavigation(false, false)
            hostRuntime.setVisible(false)
        }
    }
}
