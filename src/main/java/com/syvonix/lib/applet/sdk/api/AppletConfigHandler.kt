package com.syvonix.lib.applet.sdk.api

import org.json.JSONObject

/**
 * Default hooks return no cookies and leave JSSDK config untouched; subclasses override only what
 * they need.
 */
public open class AppletConfigHandler {

    /**
     * 获取小程序 WebView 的 Cookie
     * @param appId String
     * @return Map<String, String>?
     */
    public open fun getWebViewCookie(appId: String): Map<String, String>? = null

    /**
     * 初始化配置JSSDK
     * @param json JSONObject
     * @param callback IAppletCallback
     * @return Unit
     */
    public open fun getJSSDKConfig(json: JSONObject, callback: IAppletHandler.IAppletCallback) {
    }
}
