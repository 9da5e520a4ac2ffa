/*
 * Registers the Wuhu statistics sender once config has been analysed: initialization waits for
 * ConfigCenterInitializer and user privacy consent, then watches ConfigCenter.analysedLiveData
 * and, when it reports true, copies apiAccess out of the main config into HmasWuhuStatisticImpl
 * before registering an instance with AnalyticsManager.
 */
package com.example.hmas_wuhu_statistic.comp

import app.analytics.AnalyticsManager
import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.log.Logger2
import app.init.InitializerRegistry
import app.util.JsonUtils

class HmasWuhuStatisticInitializer : BaseInitializer() {

    val TAG = "HmasWuHuStatistic"

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        InitializerRegistry.registerInitializer(HmasWuhuStatisticInitializer())
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>?>> {
        return mutableListOf(ConfigCenterInitializer::class.java)
    }

    override fun needUserPrivacy(): Boolean {
        return true
    }

    override fun onlyInitializeInMainProcess(): Boolean {
        return false
    }

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        val finishWork = ConfigCenter.analysedLiveData
        // observeForever has no lifecycle owner, so this observer stays attached; each true
        // emission that finds a main config registers another HmasWuhuStatisticImpl.
        finishWork.observeForever {
            if(it == true){
                val hmasWuHuStatistic = ConfigCenter.cachedConfigs["main"]
                if(hmasWuHuStatistic != null){
                    // apiAccess is assigned before register, so it is already set when
                    // AnalyticsManager gets the sender.
                    HmasWuhuStatisticImpl.apiAccess = JsonUtils.getJsonStringValue(hmasWuHuStatistic, "thirdpartySDK.hmas_wuhu_statistic.apiAccess")
                    Logger2.i(TAG, "HmasWuHuStatisticImpl.apiAccess:${HmasWuhuStatisticImpl.apiAccess}")
                    AnalyticsManager.register(HmasWuhuStatisticImpl())
                }
            }
        }
    }
}
