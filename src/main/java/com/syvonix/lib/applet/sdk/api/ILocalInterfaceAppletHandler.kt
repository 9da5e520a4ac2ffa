package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.UserCryptoKey
import com.syvonix.lib.applet.sdk.api.request.LocalInterfaceFinAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo
import com.syvonix.lib.applet.sdk.model.FetchFrameworkInfo
import com.syvonix.lib.applet.sdk.model.FetchPackage
import java.io.File

/**
 * 小程序本地接口处理
 */
public interface ILocalInterfaceAppletHandler {

    /**
     * 获取小程序信息
     */
    public fun getAppletInfo(context: Context, request: LocalInterfaceFinAppletRequest, callback: FinCallback<FetchAppletInfo>)

    /**
     * 下载小程序
     *
     * @param appletInfo
     * @param fetchPackage
     * @param appletDir
     */
    public fun downloadApplet(
        context: Context,
        request: LocalInterfaceFinAppletRequest,
        appletInfo: FetchAppletInfo,
        fetchPackage: FetchPackage,
        appletDir: File,
        callback: FinCallback<String>
    )

    /**
     * 跳转至某个小程序
     */
    public fun navigateToMiniProgram(context: Context, request: LocalInterfaceFinAppletRequest, callback: FinCallback<String>)


    /**
     * 获取最新的用户密钥
     */
    public fun getLatestUserKey(context: Context, appInfo: FinAppInfo, callback: FinCallback<UserCryptoKey>)

    /**
     * 获取前端框架信息
     */
    public fun getFrameworkInfo(context: Context, request: LocalInterfaceFinAppletRequest, callback: FinCallback<FetchFrameworkInfo>)


    /**
     * 下载框架
     *
     * @param frameworkInfo
     * @param frameworkDir
     */
    public fun downloadFramework(
        context: Context,
        request: LocalInterfaceFinAppletRequest,
        frameworkInfo: FetchFrameworkInfo,
        frameworkDir: File,
        callback: FinCallback<String>
    )

}
