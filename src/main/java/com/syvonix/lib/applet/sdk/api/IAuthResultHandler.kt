package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.auth.constant.AuthEnum

/**
 * 授权结果处理
 */
public interface IAuthResultHandler {

    /**
     * 增加授权结果监听
     */
    public fun onAuthResult(context: Context, appInfo: FinAppInfo, authEnum: AuthEnum, success: Boolean)
}
