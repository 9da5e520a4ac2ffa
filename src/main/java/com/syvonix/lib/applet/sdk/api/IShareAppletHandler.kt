package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.MenuShareContent

/**
 * 分享小程序卡片处理
 */
public interface IShareAppletHandler {
    /**
     * 自定义分享小程序卡片
     * @property [appInfo] 小程序基础信息
     * @property [menuShareContent] 小程序自定义分享卡片数据
     * @return Unit
     */
    public fun onShareApplet(context: Context, appInfo: FinAppInfo, menuShareContent: MenuShareContent)
}
