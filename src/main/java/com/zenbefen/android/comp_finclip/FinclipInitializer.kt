/*
 * Sets up the applet SDK at startup, split by process. In the applet's own process it only
 * installs the process callback and stops. In the main process it registers FinAppRouteInterceptor
 * and then waits for ConfigCenter's analysed flag. Once that flag is true, it reads the cached
 * "main" config, and if thirdpartySDK.HGFinClip exists it builds the SDK config, initializes the
 * client, grants the map SDK's location privacy consent and sets the interceptor's applet scheme
 * from routerIntercept.
 */
package com.zenbefen.android.comp_finclip

import android.app.Activity
import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer
import com.zenbefen.android.comp_finclip.api.CustomApi
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.util.JsonUtils
import fin.store.FinStoreConfigBean
import app.log.Logger2
import app.router.HogeRouter
import org.json.JSONObject

class FinclipInitializer : BaseInitializer() {
    private val TAG = "FinclipInitializer"

    /**
     * Returns null unless "configs" holds a string of valid JSON. Each parsed store entry becomes
     * one FinStoreConfig, so several stores can be configured, and the built config hides the
     * applets' forward menu.
     */
    private fun getFinAppConfig(jsonObject: JSONObject): FinAppConfig? {
        if (jsonObject.has("configs")) {
            val configsStr = jsonObject.getString("configs")
            if (JsonUtils.isValidJson(configsStr)) {
                val bean = FinStoreConfigBean()
                var finStoreConfigBeans = bean.parseConfigs(configsStr)
                val finStoreConfigs: MutableList<FinStoreConfig> = ArrayList()
                for (item in finStoreConfigBeans) {
                    val config = FinStoreConfig(
                        item.sdkKey,
                        item.sdkSecret,
                        item.apiServer,
                        item.apmServer,
                        item.apiPrefix,
                        "",
                        item.cryptType
                    )
                    finStoreConfigs.add(config)
                }
                val uiConfig = FinAppConfig.UIConfig()
                // 隐藏小程序内置的分享功能
                uiConfig.setHideForwardMenu(true)
                return FinAppConfig.Builder()
                    .setUiConfig(uiConfig)
                    .setFinStoreConfigs(finStoreConfigs)
                    .build()
              }
        }
        return null
    }

    private fun initFinClip( context: Context,finClipConfig: JSONObject){
        val finAppConfig = getFinAppConfig(finClipConfig)
        // When the config is null, FinAppClient.init is never called and nothing is logged.
        if(null!=finAppConfig){
            // Initialization is asynchronous, and the custom API and process-call handler are
            // registered only in onSuccess. CustomApi gets the caller's context, while init gets
            // the application instance.
            FinAppClient.init(BaseApplication.getInstance(), finAppConfig, object : FinCallback<Any> {
                override fun onSuccess(data: Any?) {
                    Logger2.verbose(TAG, "Finclip SDK初始化成功")
                    FinAppClient.extensionApiManager.registerApi(CustomApi(context))

                    // The handler never invokes the callback, so calls from the applet process get
                    // no reply.
                    FinAppClient.appletApiManager.setAppletProcessCallHandler(object : IAppletApiManager.AppletProcessCallHandler {
                       override fun onAppletProcessCall(name: String, data: String?, callback: FinCallback<String>?) {
                        // 不处理小程序进程调用
                       }
                    })
                }

                override fun onError(code: Int, error: String) {
                    Logger2.log(TAG, "Finclip SDK初始化失败")
                }

                override fun onProgress(progress: Int, error: String) {}
            })
        }

    }

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        Logger2.print("注册凡泰 sdk")
        // 判断sdk所运行的进程
        if (FinAppClient.isFinAppProcess(context)) {
            // 如果在小程序进程运行sdk，需要设置回调
            FinAppProcessClient.setCallback(object : FinAppProcessClient.Callback {
                // Applets in that process are offered no extra native APIs, and null is returned
                // for web APIs.
                override fun getRegisterExtensionApis(activity: Activity): MutableList<IApi?>? {
                    return ArrayList()
                }

                override fun getRegisterExtensionWebApis(activity: Activity): MutableList<IApi?>? {
                    return null
                }
            })
            return
        }

        HogeRouter.addInterceptor(FinAppRouteInterceptor())

        // The block runs on each emission whose value is true.
        ConfigCenter.analysedLiveData.observeForever { initialized ->
            if (initialized != null && initialized) {
                val json = ConfigCenter.cachedConfigs["main"]!! as String
                val jsonObject = JSONObject(json)
                if(jsonObject.has("thirdpartySDK")){
                    val thirdPartySDK = jsonObject.getJSONObject("thirdpartySDK")
                    if(thirdPartySDK.has("HGFinClip")){
                        val finClipConfig = thirdPartySDK.getJSONObject("HGFinClip")
                        initFinClip(context,finClipConfig)
                        MapSDKInitializer.setBaiduLocationAgreePrivacy(context, true)

                        // The scheme is set only after initFinClip returns, while SDK init may
                        // still be pending. Until this line runs, the interceptor's applet branch
                        // stays disabled because the scheme is blank.
                        FinAppRouteInterceptor.appletScheme = JsonUtils.getJsonStringValue(finClipConfig.toString(),"routerIntercept")
                    }
                }
            }
        }

    }

    override fun logTag(): String {
        return TAG
    }

}
