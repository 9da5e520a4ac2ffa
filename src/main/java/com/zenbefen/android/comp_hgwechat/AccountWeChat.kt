/*
 * A singleton WeChat account that connects the WeChat open SDK to the shared account framework.
 * launchWithParams passes appId and appSecret to regToWx, which creates the IWXAPI, registers the
 * app and sets the registered flag. getApi, configure and the refresh receiver all read that api,
 * so regToWx or setApi must run before any of them, or the lateinit read throws. configure sends a
 * mini-program launch request, share turns a ShareModel into WeChatShare calls, and login adds
 * tracking by request id after the base login.
 */
package com.zenbefen.android.comp_hgwechat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zenbefen.android.lib_architecture.account.ContentType
import com.zenbefen.android.lib_architecture.account.ShareType
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenbefen.android.lib_architecture.account.IAccount.ActivityResultListener
import com.zenbefen.android.lib_architecture.account.BaseAccount
import app.log.Logger2

object AccountWeChat : BaseAccount("WeChat") {
    private var appId: String? = null
    private var appSecret: String? = null
    /**
     * Set only by regToWx or setApi; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI
    /**
     * Becomes true when regToWx finishes with a non-empty appId; setRegistered can overwrite it
     * either way.
     */
    private var registered = false

    override fun login(activity: Activity, loginRequest: AccountLoginRequest) {
        super.login(activity, loginRequest)
        LoginTracker.track(loginRequest.reqId)
    }

    override fun configure(params: Map<String, String?>) {
        super.configure(params)
        // Missing userName or path keys fall back to an empty string, and a missing
        // miniProgramType falls back to 0.
        val req = WXLaunchMiniProgram.Req()
        req.userName = params["wxUserName"] ?: ""
        req.path = params["wxPage"] ?: ""
        try {
            // A non-numeric value makes toInt throw NumberFormatException, which is logged; the
            // request is still sent with miniprogramType left unchanged.
            req.miniprogramType = params["miniProgramType"]?.toInt() ?: 0
        } catch (e: Exception) {
            Logger2.logException("AccountWeChat", e)
        }
        getApi().sendReq(req)
    }

    override fun share(activity: Activity, shareModel: ShareModel) {
        // Friends becomes scene 1 and every other share type becomes 0, and the result is written
        // back into the model.
        shareModel.scene = if (shareModel.shareType == ShareType.Friends) {
            1
        } else {
            0
        }
        when (shareModel.contentType) {
            ContentType.Web -> {
                // Web content needs a non-null shareUrl, because the !! throws a
                // NullPointerException otherwise.
                WeChatShare.sendWebPage(
                    url = shareModel.shareUrl!!,
                    title = shareModel.title,
                    description = shareModel.description,
                    thumbData = shareModel.thumbData,
                    scene = shareModel.scene
                )
            }
            ContentType.Image -> {
                // An image share with no shareImage sends nothing, and content types other than
                // Web and Image also send nothing.
                shareModel.shareImage?.let {
                    WeChatShare.sendImage(
                        it,
                        shareModel.description,
                        shareModel.scene
                    )
                }
            }
            else -> {

            }
        }
    }

    fun regToWx(context: Context, appId: String?, appSecret: String?) {
        // A null or empty appId returns before any field changes, so earlier state stays as it
        // was.
        if (appId.isNullOrEmpty()) {
            Logger2.logError("AccountWeChat", "微信初始化失败：appId为空")
            return
        }
        this.appId = appId
        this.appSecret = appSecret
        val iwxapi = WXAPIFactory.createWXAPI(context, appId, true)
        api = iwxapi
        iwxapi.registerApp(appId)

        // Registers the app again whenever WeChat refreshes its app list
        context.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Reads the appId parameter captured by this call, and each regToWx call
                    // registers one more receiver.
                    getApi().registerApp(appId)
                }
            },
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        )
        registered = true
    }

    /**
     * Ignores every activity result, because onActivityResult has an empty body.
     */
    class ActivityResultHandler : ActivityResultListener {
        override fun onActivityResult(
            activity: Activity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
        }
    }

    override fun createActivityResultHandler(): ActivityResultListener = ActivityResultHandler()

    override fun launchWithParams(context: Context, params: Map<String, String?>) {
        regToWx(context, params["appId"], params["appSecret"])
    }

    fun getAppId(): String? {
        return appId
    }

    fun getApi(): IWXAPI {
        return api
    }

    fun isRegistered(): Boolean {
        return registered
    }

    /**
     * Setting api here also meets the lateinit requirement without calling regToWx.
     */
    fun setApi(api: IWXAPI) {
        this.api = api
    }

    fun setRegistered(registered: Boolean) {
        this.registered = registered
    }
}
