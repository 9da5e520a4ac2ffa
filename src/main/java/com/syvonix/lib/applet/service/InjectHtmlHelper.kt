package com.syvonix.lib.applet.service

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

/**
 * The service page's injection as the engines call it; the work is done by the functions of
 * ServiceScriptInject.kt.
 */
internal object InjectHtmlHelper {

    fun injectIntoHtml(
        context: Context,
        html: String,
        supportNativeComp: Boolean,
        extInfo: String?,
        pageCountLimit: Int,
        debug: Boolean,
        extraData: FinAppInfo.StartParams?,
        appConfig: AppConfig,
        navigationBarConfig: String?,
        userInfo: JSONObject?,
        accountInfo: JSONObject?
    ): String = com.syvonix.lib.applet.service.injectIntoHtml(
        context, html, supportNativeComp, extInfo, pageCountLimit, debug, extraData, appConfig,
        navigationBarConfig?.let { JSONObject(it) }, userInfo, accountInfo
    )

    fun buildUserInfo(host: Host): JSONObject = com.syvonix.lib.applet.service.buildUserInfo(host)

    fun buildAccountInfo(finAppInfo: FinAppInfo): JSONObject =
        com.syvonix.lib.applet.service.buildAccountInfo(finAppInfo)
}
