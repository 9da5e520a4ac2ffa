/*
 * Implements the host-facing applet API on top of FinAppClient: starts and lookups go to its
 * FinAppManager, while the process call handler is only held here for others to fetch.
 */
package com.syvonix.lib.applet.sdk.impl

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.utils.Md5Utils

/**
 * The host's applet API: starts go to FinAppManager; the process call handler is kept for the applet side.
 */
internal class AppletApiManagerImpl : IAppletApiManager {

    private var processCallHandler: IAppletApiManager.AppletProcessCallHandler? = null

    override var currentAppletId: String? = null

    override fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?) {
        val manager = FinAppClient.finAppManager
        // Before the SDK is initialised there is no manager, so the callback gets error 11012 and
        // nothing starts.
        if (manager == null) {
            callback?.onError(11012, "please initialize SDK before startApplet!")
            return
        }
        manager.startApplet(context, request, callback)
    }

    override fun setAppletProcessCallHandler(handler: IAppletApiManager.AppletProcessCallHandler?) {
        processCallHandler = handler
    }

    override fun getAppletProcessCallHandler(): IAppletApiManager.AppletProcessCallHandler? = processCallHandler

    override fun getAppletInfo(appId: String): FinAppInfo? {
        // An applet never used on this device gives null; otherwise the info is a fresh object
        // built from the stored record.
        val applet = FinAppClient.finAppManager?.getUsedApplet(appId) ?: return null
        return FinAppInfo().apply {
            this.appId = appId
            appVersion = applet.version
            // A missing sequence becomes -1 and a missing type an empty string, the same -1 that
            // RemoteFinAppletRequest uses for an unset sequence.
            sequence = applet.sequence ?: -1
            frameworkVersion = applet.frameworkVersion
            groupId = applet.groupId
            appType = applet.appletType.orEmpty()
        }
    }

    override fun getAppletInfoFromRunning(appId: String): FinAppInfo? = null

    /**
     * The token is the MD5 of the text, in the form Md5Utils produces.
     */
    override fun generateTokenWithOriginText(text: String): String = Md5Utils.md5(text)
}
