/*
 * Continues an applet launch once an earlier step reports its outcome as a Boolean. A false
 * outcome ends it silently. With a component callback, the given app info is launched at once.
 * Otherwise the trial version is fetched from the store's loader after a network check. A
 * successful fetch fills the shared app info, records the code-to-applet id mapping on the manager
 * and opens the type info screen, while every failure reaches the optional callback as an error
 * code and message.
 */
package com.syvonix.lib.applet.client

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.main.startFinAppletTypeInfoActivity
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import kotlin.jvm.internal.Ref

internal class DispatchToTrialAction(
        internal val manager: FinAppManager,
        private val componentCallback: ComponentCallback?,
        internal val context: Context,
        private val appInfo: FinAppInfo,
        private val request: DecryptFinAppletRequest,
        private val callback: FinCallback<*>?,
        internal val appIdRef: Ref.ObjectRef<String>,
        private val finStore: FinStore,
        private val from: Int,
        private val codeId: String,
        private val decryptInfo: StartAppletDecryptInfo
) : (Boolean) -> Unit {

    /**
     * Runs after the preceding step; a false result returns without calling the callback, so the
     * caller hears nothing from this path.
     */
    override fun invoke(success: Boolean) {
        if (!success) {
            return
        }

        // When a component callback is present, the applet starts from the app info as passed in,
        // with no network check and no trial fetch.
        if (componentCallback != null) {
            AppletLauncher.startApplet(
                context, appInfo,
                isSingleTask = request.isSingleTask,
                isSingleProcess = request.isSingleProcess,
                callback = callback,
                componentCallback = componentCallback
            )
            return
        }

        // Only the error code and message reach the callback; the title and the start-directly
        // flag are accepted and dropped.
        val onFailure =
            { errorCode: Int, title: String, message: String, startDirectly: Boolean ->
                callback?.onError(errorCode, message)
            }
        // Fails fast with code 10001 and the localized cannot-connect message instead of
        // attempting the load while offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onFailure(
                10001,
                "",
                context.getLocalResString(R.string.fin_applet_network_cannot_connect),
                true
            )
            return
        }

        // Requests the trial build of codeId using the sequence and QR sign from the decrypt info.
        // On success the response overwrites the app info field by field, keeping the passed
        // codeId when the response gives none and using -1 when it has no sequence. appId must be
        // set before updateAppletId so the manager maps codeId to the new id, and the activity is
        // opened last with the filled info. Loader errors are turned into a localized code and
        // message.
        finStore.loader().loadApplet(
            requestFrom = from,
            checkHasLoaded = false,
            allowLoadApplet = request._componentAllowLoadApplet,
            appId = codeId,
            sequence = decryptInfo.sequence,
            appVersion = "trial",
            mopQrCodeSign = decryptInfo.mopQrCodeSign.nullToEmpty(),
            inGrayRelease = null,
            onSuccess = {
                appInfo.appId = it.id
                appInfo.codeId = defaultIfEmpty(it.codeId, codeId)
                appInfo.userId = it.developer
                appInfo.developerStatus = it.developerStatus
                appInfo.appAvatar = it.icon
                appInfo.appDescription = it.description
                appInfo.coreDescription = it.coreDescription
                appInfo.appTitle = it.name
                appInfo.appThumbnail = it.thumbnail
                appInfo.appVersion = it.version
                appInfo.appVersionDescription = it.versionDescription
                appInfo.sequence = it.sequence ?: -1
                appInfo.isGrayVersion = it.inGrayRelease
                appInfo.groupId = it.groupId
                appInfo.groupName = it.groupName
                appInfo.info = it.info
                appInfo.frameworkInfo = it.frameworkInfo
                appInfo.url = it.url
                appInfo.createdBy = it.createdBy
                appInfo.createdTime = it.createdTime
                appInfo.md5 = it.fileMd5
                appInfo.packages = it.packages?.toMutableList()
                appInfo.wechatLoginInfo = it.wechatLoginInfo
                appInfo.appTag = it.appTag
                appInfo.privacySettingType = it.privacySettingType
                appInfo.projectType = it.projectType
                appInfo.packageConfig = it.packageConfig
                appInfo.ftpkgUrl = it.ftpkgUrl
                appInfo.ftpkgSha256 = it.ftpkgSha256
                // 预加载路径
                appInfo.preFetchUrl = it.preFetchUrl
                appInfo.backgroundFetchUrl = it.backgroundFetchUrl
                manager.updateAppletId(codeId, appInfo.appId)
                context.startFinAppletTypeInfoActivity(
                    appInfo.appId, appInfo,
                    isSingleTask = request.isSingleTask,
                    isSingleProcess = request.isSingleProcess
                )
            },
            onFailure = { err ->
                onFailure(
                    err.getErrorLocalCode(context),
                    err.getErrorTitle(context),
                    err.getErrorMsg(context),
                    true
                )
            }
        )
    }

}
