/*
 * Contract the runtime implements for the host. It covers launching applets by request, reading
 * the info of stored or running applets, making tokens from text, and passing applet-process calls
 * to a handler the host installs.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest

/**
 * What the host asks of the runtime about applets: start one, look one up, and take the calls an applet
 * process sends to the host.
 */
interface IAppletApiManager {

    /**
     * The host's answer to a call an applet makes into the main process.
     */
    interface AppletProcessCallHandler {
        /**
         * name selects the call and data is its optional payload; the string answer goes back
         * through callback when one is given.
         */
        fun onAppletProcessCall(name: String, data: String?, callback: FinCallback<String>?)
    }

    val currentAppletId: String?

    fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?)

    fun setAppletProcessCallHandler(handler: AppletProcessCallHandler?)

    fun getAppletProcessCallHandler(): AppletProcessCallHandler?

    fun getAppletInfo(appId: String): FinAppInfo?

    fun getAppletInfoFromRunning(appId: String): FinAppInfo?

    fun generateTokenWithOriginText(text: String): String
}
