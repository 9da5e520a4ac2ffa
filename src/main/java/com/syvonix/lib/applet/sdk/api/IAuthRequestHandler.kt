/*
 * Lets a host replace the permission prompt: onAuthRequest gets the applet and the requested
 * AuthEnum, and the host answers through allowAuthRequest, true to grant or false to deny.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.auth.constant.AuthEnum

public interface IAuthRequestHandler {
    /**
     * 权限请求结果回调
     */
    public interface IAuthRequestCallback {
        /**
         * true 允许 false 拒绝
         */
        public fun allowAuthRequest(allowAuthRequest: Boolean)
    }

    /**
     * 权限请求时触发，可进行权限请求框的自定义处理
     * @param [authEnum] 权限
     */
    public fun onAuthRequest(
        context: Context,
        appInfo: FinAppInfo,
        authEnum: AuthEnum,
        callback: IAuthRequestCallback
    )
}
