/*
 * Builds the global values that an applet service or page expects before its code runs, using the
 * host's config, app info and start parameters. The same launch options, user JSON and account
 * JSON feed two paths: injectIntoHtml writes them as a script in an HTML page's head, and
 * injectV8Globals sets them directly on a V8 runtime. buildH5Script makes a smaller script for H5
 * pages and adds the user-data path and page limit only for external pages.
 */
package com.syvonix.lib.applet.service

import android.content.Context
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.canvas2.CanvasManager2
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.debug.config.DebugModeResolver
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.defaultIfEmptyProvided
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

/**
 * The optional fields userId and phone are added only when they have text. Channel always gets a
 * value and falls back to the activity's package name.
 */
fun buildUserInfo(host: Host): JSONObject {
    return JSONObject().also {
        val internalUserId = host.finAppConfig.userId
        val phone = host.finAppConfig.phone
        val apiServer = host.getStoreConfig().apiServer
        val channel = host.finAppConfig.channel

        it.put("apiServer", apiServer)
        it.put("appId", host.appId)
        if (internalUserId.hasText()) {
            it.put("userId", internalUserId)
        }
        if (phone.hasText()) {
            it.put("phone", phone)
        }

        if (channel.hasText()) {
            it.put("channel", channel)
        } else {
            it.put("channel", host.activity.packageName)
        }
    }
}

fun buildAccountInfo(finAppInfo: FinAppInfo): JSONObject {
    return JSONObject().also {
        it.put("appId", finAppInfo.appId)
        it.put("nickname", finAppInfo.appTitle)
        it.put("icon", finAppInfo.appAvatar)
    }
}

/**
 * The path is the start page, or the config's root path when there are no start params or the page
 * URL is empty, with a trailing .html removed: "pages/index.html" gives "pages/index".
 */
fun buildLaunchOptions(startParams: FinAppInfo.StartParams?, appConfig: AppConfig): String {
    val launchOptionJson = JSONObject()
    if (startParams == null) {
        launchOptionJson.put("path", appConfig.rootPath.removeSuffix(".html"))
    } else {
        launchOptionJson.put("path", startParams.pageURL.defaultIfEmptyProvided {
            appConfig.rootPath
        }.removeSuffix(".html"))
        startParams.launchParams.let {
            if (it.isNullOrBlank().not()) {
                val launchParams = it!!.split("&")
                val queryJson = JSONObject()
                launchParams.forEach { launchParamsParts ->
                    if (launchParamsParts.indexOf("=") > 0) {
                        val launchParamsKeyValue = launchParamsParts.split("=")
                        queryJson.put(launchParamsKeyValue[0], launchParamsKeyValue[1])
                    }
                }
                launchOptionJson.put("query", queryJson)
            }
        }
        startParams.referrerInfo?.let { launchOptionJson.put("referrerInfo", it) }
    }

    return launchOptionJson.toString()
}

/**
 * Each value is appended as raw JavaScript source, so supportTongCeng and the JSON objects are
 * evaluated as expressions and the launch options become an object literal. isNewCanvasSupported
 * is quoted, so the page sees the string 'true' or 'false'.
 */
private fun buildWindowScript(context: Context, supportNativeComp: Boolean, supportTongCeng: String?, pageCountLimit: Int, debugEnabled: Boolean, startParams: FinAppInfo.StartParams?, appConfig: AppConfig, menuButtonRect: JSONObject?, userInfo: JSONObject?, accountInfo: JSONObject?): String {
    val script = StringBuilder()
    if (supportNativeComp) {
        script.append("window.__fcjs_liveComponetUseNative = true; ")
    }
    if (!supportTongCeng.isNullOrBlank()) {
        script.append("window.isSupportFinclipTongceng = ${supportTongCeng}; ")
    }

    val networkStatus = NetworkUtils.getWeakNetworkInfo(NetworkUtils.getCurrentStatus(context)).toString()
    script.append("window.__fcjs_user_data_path ='finfile://usr'; ")
    script.append("window.isSupportFinclipWebsocket='true'; ")
    script.append("window.__enableDebug = $debugEnabled; ")
    script.append("window.__fcjs_environment = 'miniprogram'; ")
    script.append("window._launchOption = ${buildLaunchOptions(startParams, appConfig)}; ")
    script.append("window.__pageCountLimit = $pageCountLimit; ")
    script.append("window.__networkStatus = $networkStatus; ")
    // Canvas support is only read from a live FinAppHomeActivity; otherwise this global is left
    // unset.
    if (context is FinAppHomeActivity && !context.isDestroyed) {
        val isNewCanvasSupported = CanvasManager2.getCanvasManager(context).isEnabled
        script.append("window.isNewCanvasSupported = " + "'$isNewCanvasSupported" + "';")
    }
    menuButtonRect?.let {
        script.append("__fcjs_menuButtonBoundingClientRect = $menuButtonRect; ")
    }
    userInfo?.let {
        script.append("window.__ext_user_info = $userInfo; ")
    }
    accountInfo?.let {
        script.append("window.__accountInfo = $accountInfo; ")
    }
    return script.toString().also {
        FLog.d("InjectJSToWindow", "script:${it}")
    }
}

fun injectIntoHtml(context: Context, html: String, supportNativeComp: Boolean, supportTongCeng: String?, pageCountLimit: Int, debugEnabled: Boolean, startParams: FinAppInfo.StartParams?, appConfig: AppConfig, menuButtonRect: JSONObject?, userInfo: JSONObject?, accountInfo: JSONObject?): String {
    val script = buildWindowScript(context, supportNativeComp, supportTongCeng, pageCountLimit, debugEnabled, startParams, appConfig, menuButtonRect, userInfo, accountInfo)
    // Every "<head>" tag gets the script, and HTML with no such tag comes back unchanged.
    return html.replace(
            "<head>",
            "<head>\n  <script>${script}</script>"
    )
}

/**
 * Unlike the HTML path, this sets launch options, user info, account info and the menu rectangle
 * as JSON strings, while the debug flag, page limit and canvas flag keep their native types.
 */
fun injectV8Globals(host: Host, v8: V8) {
    val activity = host.activity
    v8.add("__fcjs_user_data_path", "finfile://usr")
    v8.add("isSupportFinclipWebsocket", "true")
    v8.add("__pageCountLimit", host.finAppConfig.pageCountLimit)
    v8.add("__enableDebug", DebugModeResolver.isDebugEnabled(activity, host.finAppConfig, host.finAppInfo))
    v8.add("_launchOption", buildLaunchOptions(host.getRuntime().startParams, host.appConfig))
    v8.add("__networkStatus", NetworkUtils.getWeakNetworkInfo(NetworkUtils.getCurrentStatus(activity)).toString())

    if (activity is FinAppHomeActivity && !activity.isDestroyed) {
        val isNewCanvasSupported = CanvasManager2.getCanvasManager(activity).isEnabled
        v8.add("isNewCanvasSupported", isNewCanvasSupported)
    }
    // The menu rectangle is set only for an AppHost whose title bar returns one.
    if (host is AppHost) {
        val menuButtonRect = host.titleBarView?.getMenuButtonBoundingClientRect()
        menuButtonRect?.let {
            v8.add("__fcjs_menuButtonBoundingClientRect", "$menuButtonRect")
        }
    }

    v8.add("__ext_user_info", buildUserInfo(host).toString())
    v8.add("__accountInfo", buildAccountInfo(host.finAppInfo).toString())
}

/**
 * Each statement carries its own javascript: prefix. Inside the joined script the later prefixes
 * parse as JavaScript labels, so every statement still runs. A null pageCountLimit is written as
 * null.
 */
fun buildH5Script(isExternal: Boolean, pageCountLimit: Int?) =
    StringBuilder().apply {
        append("javascript:window.__fcjs_environment = 'miniprogram'; ")
        append("javascript:if(!window.FinChatJSBridge) { window.FinChatJSBridge = {subscribeHandler: function() {}}}; ")
        if (isExternal) {
            append("javascript:window.__fcjs_user_data_path = 'finfile://usr'; ")
            append("javascript:window.__pageCountLimit = $pageCountLimit; ")
        }
    }.toString().also {
        FLog.d("InjectJSToWindow", "script(${if (isExternal) "external " else ""}h5):${it}")
    }
