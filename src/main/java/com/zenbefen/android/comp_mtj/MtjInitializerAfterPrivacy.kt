/*
 * Sets up Baidu Mobile Statistics (StatService) only after the user agrees to the privacy policy.
 * It observes ConfigCenter's consent value without a lifecycle owner. On each true value it reads
 * the app key from the thirdpartySDK.HGBaiduMTJ object inside the "main" config JSON and then
 * authorizes, initializes and starts the service.
 */
package com.zenbefen.android.comp_mtj

import android.content.Context
import com.baidu.mobstat.StatService
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.ThirdSdkConfig
import com.zenbefen.android.lib_base.base.BaseInitializer
import org.json.JSONObject
import app.log.Logger2
import app.util.JsonUtils

class MtjInitializerAfterPrivacy: BaseInitializer() {

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)

        // observeForever also delivers a value that is already set, so consent given before this
        // point still triggers the setup.
        ConfigCenter.privacyAgreed().observeForever { agreed ->
            if (agreed == true) {
                //已同意隐私协议之后再初始化百度统计
                val str = ConfigCenter.getConfigMap()["main"] as String
                val obj = JSONObject(str)
                // A missing thirdpartySDK or HGBaiduMTJ object, or a null appKey, skips the setup
                // without any log line.
                if (obj.has("thirdpartySDK")) {
                    val thirdpartySDK = obj.getJSONObject("thirdpartySDK")
                    if (thirdpartySDK.has("HGBaiduMTJ")) {
                        val managerMtj = thirdpartySDK.getJSONObject("HGBaiduMTJ")
                        val mtjStr = managerMtj.toString()
                        val appKey = JsonUtils.fromJson(mtjStr, ThirdSdkConfig::class.java).appKey
                        if (null != appKey) {
                            // Authorization is set before init and is the inverse of the
                            // personal-info switch: when personal info is disabled, the service is
                            // marked unauthorized.
                            StatService.setAuthorizedState(context, !ConfigCenter.isPersonalInfoDisabled())
                            StatService.init(context, appKey, "")
                            StatService.start(context)
                            Logger2.info("百度统计初始化完成")
                        }
                    }
                }
            }
        }
    }
}
