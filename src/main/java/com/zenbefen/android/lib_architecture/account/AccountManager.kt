/*
 * Keeps a registry of third-party account SDKs keyed by brand and sends configure, login, share
 * and activity-result calls to the matching one. When a brand is not registered, it logs the call
 * instead of acting on it. Launch parameters stored per brand by saveParams are replayed to their
 * SDKs by restoreAll. A brand must be registered before its other calls have any effect, and a
 * brand already present is never replaced. The single shareResult handler is overwritten by each
 * share call.
 */
package com.zenbefen.android.lib_architecture.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel
import com.zenbefen.android.lib_base.base.ActivityManager
import app.log.Logger2

object AccountManager {

    /**
     * Holds one IAccount per brand, and register never replaces an existing entry.
     */
    private val accounts = mutableMapOf<String, IAccount>()

    /**
     * Only saveParams writes here, and nothing clears it, so each restoreAll relaunches every
     * saved brand again.
     */
    private val brandParams = mutableMapOf<String, Map<String, String?>>()

    /**
     * Defaults to a no-op, and share() stores the caller's handler here.
     */
    var shareResult: (Boolean) -> Unit = {}

    /**
     * 配置第三方sdk参数
     */
    fun configure(brand: String, params: Map<String, String?>) {
        if (accounts.containsKey(brand)) {
            accounts[brand]?.configure(params)
        } else {
            Logger2.log("AccountManager","当前第三方sdk未正常初始化： $brand")
        }
    }

    /**
     * 使用参数启动第三方sdk
     */
    private fun launchWithParams(context: Context, brand: String, params: Map<String, String?>) {
        // Does nothing for a brand that was saved but never registered.
        accounts[brand]?.launchWithParams(context,params)
    }

    /**
     *
     * 重启(含有参数)第三方
     */
    fun restoreAll(context: Context) {
        brandParams.forEach { (brand, params) ->
            launchWithParams(context, brand, params)
        }
    }

    /**
     * 第三方登录
     */
    fun login(brand: String,loginRequest: AccountLoginRequest) {
        if (accounts.containsKey(brand)){
            // Login needs a current Activity; when there is none, the request is dropped after
            // logging.
            val activity = ActivityManager.getCurrentActivity()
            if (activity != null){
                accounts[brand]?.login(activity,loginRequest)
            }else{
                Logger2.log("AccountManager","当前无可以使用的Activity环境")
            }
        }else{
            Logger2.log("AccountManager","登录失败，当前第三方sdk未正常初始化： $brand")
        }
    }

    /**
     * 注册账号登录方式
     *@param iAccount
     */
    fun register(iAccount: IAccount) {
        if (!accounts.containsKey(iAccount.getBrand())){
            Logger2.log("AccountManager","注册帐号SDK: ${iAccount.getBrand()}")
            accounts[iAccount.getBrand()] = iAccount
        }else{
            Logger2.log("AccountManager","当前已注册该SDK: ${"$"}${iAccount.getBrand()}, 如需更新, 请先解注册")
        }
    }

    /**
     * 分享
     */
    fun share(activity: Activity, shareModel: ShareModel, onResult: (Boolean) -> Unit) {
        if (accounts.containsKey(shareModel.brand)) {
            // Only one pending share result is held; a second share replaces the first handler.
            // The handler is set before share() runs, so an SDK that reports synchronously reaches it.
            this.shareResult = onResult
            accounts[shareModel.brand]?.share(activity, shareModel)
        } else {
            Logger2.log("AccountManager","该分享SDK未初始化成功: ${shareModel.brand}")
        }
    }

    fun saveParams(brand: String, params: Map<String, String?>) {
        brandParams[brand] = params
    }

    /**
     * 账号sdk Activity 回调
     */
    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Every registered SDK's listener receives each result, so any filtering by requestCode is
        // left to that listener.
        accounts.forEach { (_,value) ->
            value.getActivityResultListener()?.onActivityResult(activity, requestCode, resultCode, data)
        }
    }
}
