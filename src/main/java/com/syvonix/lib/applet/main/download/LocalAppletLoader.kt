/*
 * Launches an applet from the info already held in finAppInfo. After a network check, it converts
 * that info to a FinApplet and resolves the framework, unless the applet is offline web. It then
 * either downloads the package or, when packages are already listed, opens the applet directly.
 * Each success path ends by saving the FinApplet.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.db.entity.toFinApplet
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import java.io.File

internal class LocalAppletLoader(
    host: Host, finAppletEventCallback: EventListener
) : AppletDownloader(host, finAppletEventCallback) {

    companion object {}

    override fun onCreate2() {
        super.onCreate2()
        getApplication2()
    }

    private fun getApplication2() {
        // Without a connection, the load stops here with code 10001, and the applet name in the
        // message comes from finAppConfig.appletText.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            val message: String = activity.getString(R.string.fin_applet_network_cannot_connect)
            showErrorPanel(10001, "", message.replaceAppletName(finAppConfig.appletText))
            return
        }
        val finApplet = finAppInfo.toFinApplet()
        // Offline web applets skip the framework lookup and reach setupFramework with a null
        // FrameworkInfo.
        if (finAppInfo.isOfflineWeb) {
            setupFramework(finApplet, null)
            return
        }
        frameworkManager.getFrameworkForApplet(finAppInfo.from, finApplet, storeConfig, true, null, {
            setupFramework(finApplet, it)
        }, { errMsg: String, errCode: Int ->
            showError(errCode, errMsg, errMsg)
        })
    }

    private fun setupFramework(finApplet: FinApplet, it: FrameworkInfo?) {
        // Offline web always gets version "0.0.0". Otherwise the fetched value is used, and the
        // result is stored on both finAppInfo and the FinApplet.
        finAppInfo.frameworkInfo = if (finAppInfo.isOfflineWeb) {
            FrameworkInfo(version = "0.0.0")
        } else {
            it
        }
        finApplet.frameworkInfo = finAppInfo.frameworkInfo

        // Null or empty packages force a full download, passing it?.version, which is null for
        // offline web.
        if (finAppInfo.packages.isNullOrEmpty()) {
            finAppletEventCallback.onEvent("download_applet_start", true)
            storage.downloadApplet(finAppInfo.from, false, finApplet,
                it?.version.nullToEmpty(), object : FinSimpleCallback<File>() {
                    override fun onSuccess(file: File) {
                        finAppletEventCallback.onEvent(
                            "download_applet_done",
                            true,
                            mapOf(Pair("packageSize", file.length()))
                        )
                        // The FinApplet path is set before applyCustomInfo, and finAppInfo copies
                        // it afterwards, so any path change made there carries over.
                        finApplet.path = file.absolutePath

                        applyCustomInfo(finApplet)
                        finAppInfo.appPath = finApplet.path

                        openApplet(finAppInfo, true)

                        finishLaunch(finAppInfo)
                        // 保存小程序信息
                        saveApplet(finApplet)
                    }

                    // A failed download ends the launch without opening or saving the applet.
                    override fun onError(errorCode: Int, message: String?) {
                        showError(errorCode, message.nullToEmpty(), message.nullToEmpty())
                    }
                })
        } else {
            // With packages already listed, nothing is downloaded, and onAppletLoaded takes the
            // place of finishLaunch.
            openApplet(finAppInfo, true)
            onAppletLoaded(finAppInfo, finApplet)
            saveApplet(finApplet)
        }
    }
}
