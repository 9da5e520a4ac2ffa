/*
 * Sets up the Hoo mini-program component as an androidx.startup initializer. preInitialize
 * registers an instance with InitializerRegistry, adds the route table and gives
 * HooAppFunctionUtil to HooExpandManager as a delegate. Outside the named service process,
 * initializeInternal turns off direct calls in InvokerRegistry and HooAppFunctionUtil and binds
 * HooService; HooServiceConnection later hands both registries the binder. It then reads the
 * cached "main" config. When that config has HooSDK credentials, it registers the video component
 * and base module and initializes HooSDK.
 */
package com.zenbefen.android.comp_hooapp

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.zenbefen.hoosdk.framework.HooSDK
import com.zenbefen.hoosdk.framework.HooSdkInitConfig
import app.init.InitializerRegistry
import app.invoker.InvokerRegistry
import com.zenbefen.android.lib_architecture.framework.HooExpandManager
import app.log.Logger2
import org.json.JSONObject
import app.router.AppRouter
import app.util.SystemUtil2

/**
 * 初始化类
 */
class HooAppInitializer : BaseInitializer() {
    override fun logTag() = "HooAppInitializer"

    /**
     * Listing ConfigCenterInitializer makes androidx.startup start it before this initializer, and
     * initializeInternal reads ConfigCenter.cachedConfigs.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf<Class<out Initializer<*>>>(
            ConfigCenterInitializer::class.java
        )
    }

    /*
    * 是否只在主进程中初始化
    * */
    override fun onlyInitializeInMainProcess(): Boolean {
        // Returning false keeps this initializer from being limited to the main process, so the
        // process-name check in initializeInternal decides, process by process, whether to bind
        // HooService.
        return false
    }

    /**
     * These registrations read no config, so routes and the HooAppFunctionUtil delegate are in
     * place whether or not HooSDK credentials exist.
     */
    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        ///注册Initializer
        InitializerRegistry.registerInitializer(HooAppInitializer())

        ///注册路由
        AppRouter.add(RouterImpl())

        //提供定位的一些功能
        HooExpandManager.registerDelegate(HooAppFunctionUtil)
    }

    /*
    * 是否需要过隐私策略
    * */
    override fun needUserPrivacy(): Boolean {
        return true
    }

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        // Every process except the one named "com.ralnevex.sbwh" binds to HooService. That process
        // itself skips the bind.
        if (!SystemUtil2.isCurrentProcess("com.ralnevex.sbwh")) {
            //不在服务进程时连接HooService
            connectToHooService(context)
        }
        Logger2.i(logTag(), "小程序初始化,当前进程为: " + SystemUtil2.getProcessName(context))
        // A missing "main" entry skips all HooSDK setup without logging.
        val value = ConfigCenter.cachedConfigs
        val main = value["main"]
        if (null != main) {
            // If the text is malformed, the JSONObject constructor throws, and the exception
            // leaves initializeInternal.
            val jsonObject = JSONObject(main)
            if (jsonObject.has("thirdpartySDK")) {
                val sdk = jsonObject.getJSONObject("thirdpartySDK")
                if (sdk.has("HooSDK")) {
                    val hoo = sdk.getJSONObject("HooSDK")
                    // The component and base module are registered as soon as a HooSDK section
                    // exists, even when the credential check below then skips initialize.
                    HooSDK.getInstance().registerComponent("videoPlayer", HooVideoPlayer::class.java);
                    HooSDK.getInstance().mBaseModule = HmasModuleImpl::class.java
                    // optString turns a missing key into "", which the isEmpty check treats as
                    // absent. Example: {"hoo_key":"k"} leaves hoo_secret as "", so initialize is
                    // not called.
                    val hoo_key = hoo.optString("hoo_key", "")

                    val hoo_secret = hoo.optString("hoo_secret", "")
                    val baseURL = hoo.optString("baseURL", "")


                    if (!TextUtils.isEmpty(hoo_key) && !TextUtils.isEmpty(hoo_secret)) {
                        // HooSDK receives the application from BaseApplication, not the context
                        // passed in. Background mode is off, and baseURL is passed exactly as
                        // read.
                        HooSDK.getInstance()
                            .initialize(
                                BaseApplication.getApplication(),
                                hoo_key,
                                hoo_secret,
                                HooSdkInitConfig.Builder()
                                    .setEnableBackground(false)
                                    .setHooBaseUrl(baseURL)
                                    .build()
                            )
                    }
                }
            }
        }


    }

    private fun connectToHooService(context: Context) {
        // Direct calls are switched off before binding. The binder for both registries only
        // arrives later, in HooServiceConnection.onServiceConnected, because bindService returns
        // before the connection exists.
        InvokerRegistry.setDirectCallEnabled(false)
        HooAppFunctionUtil.setDirectCallEnabled(false)

        val intent = Intent()
        // Setting the package makes the intent explicit, which bindService needs. BIND_AUTO_CREATE
        // creates the service if it is not running.
        intent.setPackage("com.ralnevex.sbwh")
        intent.setAction("com.android.hoge.action.HooService")
        context.bindService(intent, HooServiceConnection(), Context.BIND_AUTO_CREATE)
    }
}
