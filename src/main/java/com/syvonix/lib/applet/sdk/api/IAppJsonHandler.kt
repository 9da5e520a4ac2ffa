package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * applet.json的监听
 */
public interface IAppJsonHandler {
    /**
     * 获取小程序applet.json配置文件内容。
     * @property [appInfo] 小程序基础信息
     * @property [appJson] 小程序的applet.json配置文件内容
     * @return Unit
     */
    public fun onAppJsonInit(appInfo: FinAppInfo, appJson: String)
}
