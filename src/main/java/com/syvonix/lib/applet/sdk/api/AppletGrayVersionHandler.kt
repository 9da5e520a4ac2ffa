package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig

/**
 * 用于获取灰度版本配置处理
 */
public open class AppletGrayVersionHandler {

    /**
     * 获取灰度版本配置，该方法可选
     * @param appId String
     * @return List<GrayAppletVersionConfig>?
     */
    public open fun getGrayAppletVersionConfigs(appId: String): List<GrayAppletVersionConfig>? = null
}
