/*
 * Sets up the third-party statistics SDKs named in the theme configuration and sends events out to
 * all of them. The constructor waits for the theme to finish loading, reads the "thirdpartySDK"
 * object from the "main" theme entry, and calls one init method for each configured key. Each init
 * method maps its JSON section to ThirdSdkConfig, loads the SDK's implementation class by name,
 * initializes it with a params object and appends it to statisticsModules. dispatchEvent then
 * hands every event string to those modules in list order. Only initShwAnalytics also fills user
 * info on a background thread and refreshes it when the login state changes.
 */
package com.zenbefen.android.mod_flutter

import android.content.Context
import android.text.TextUtils
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.ThirdSdkConfig
import com.zenbefen.android.lib_architecture.util.CommonMethods
import app.log.Logger2
import org.json.JSONObject
import statistics.StatisticsDispatcher
import statisticsbase.StatisticsAccess
import app.util.JsonUtils
import app.util.NetworkInfo2
import app.util.SafeExecuteUtils
import app.util.SystemUtil2

/**
 * statisticsModules starts empty and fills only after the theme-loaded signal arrives, so events
 * dispatched before that reach no SDK.
 */
class HMASStatisticsInvoker(context: Context) : StatisticsDispatcher {
    @JvmField
    val tag = "HMASStatisticsInvoker"

    /**
     * Entries are added in the order the init methods succeed, and dispatchEvent reads them in
     * that order.
     */
    @JvmField
    val statisticsModules: MutableList<StatisticsAccess> = ArrayList()

    /**
     * The observer stays registered for the life of the object, and the init calls run only when
     * the value is true; false or null does nothing.
     */
    init {
        // 检查主题是否已经加载完成
        ConfigCenter.ThemeConfigParser.themeLoadedLiveData().observeForever { isThemeReady ->
            if (isThemeReady == true) {
                // The main theme entry is stored as a JSON string, so it is cast and parsed here
                // before "thirdpartySDK" can be read.
                val theme: JSONObject =
                    JSONObject(ConfigCenter.ThemeConfigParser.themeConfigMap()["main"]!! as String)
                if (theme.has("thirdpartySDK")) {
                    val thirdpartySDK = theme.getJSONObject("thirdpartySDK")
                    // Keys are checked in a fixed order, HMAS_SOBEY first and HMAS_HAIBO_STATISTIC
                    // last, so modules land in the list in that order and absent keys are skipped.
                    if (thirdpartySDK.has(HMAS_SOBEY)) {
                        // 初始化Sobey统计
                        initSobeyStatistic(context, thirdpartySDK)
                    }

                    if (thirdpartySDK.has(HMAS_TMUYUN)) {
                        // 初始化天目云统计
                        initTmuyunStatistic(context, thirdpartySDK)
                    }

                    if (thirdpartySDK.has(HMAS_SHW_ANALYTICS)) {
                        // 初始化ShwAnalytics统计
                        initShwAnalytics(context, thirdpartySDK)
                    }

                    if (thirdpartySDK.has(HMAS_HAIBO_STATISTIC)) {
                        // 初始化HaiboStatistic统计
                        initHaiboStatistic(context, thirdpartySDK)
                    }

                }
            }
        }
    }

    /**
     * Sends the same string to each module in list order; with an empty list nothing happens, and
     * context is not passed on.
     */
    override fun dispatchEvent(context: Context, statisticsData: String) {
        statisticsModules.forEach {
            it.onEvent(statisticsData)
        }
    }

    /**
     * Each call starts a fresh thread running updateStatisticsUserInfo, which keeps the user info
     * lookup off the caller's thread.
     */
    fun startUserInfoUpdate(context: Context, statisticManager: StatisticsAccess) {
        val thread = Thread { updateStatisticsUserInfo(statisticManager, context) }
        thread.start()
    }

    /**
     * Replaces the module's userInfo with the stored user JSON, or with an empty object when none
     * is stored, then makes sure last_login_ip has a value. It is filled from the current network
     * address when the key is absent or its string is empty, and a non-empty stored value is kept.
     * For example, {"id":"7","last_login_ip":""} becomes {"id":"7","last_login_ip":<current
     * address>}.
     */
    private fun updateStatisticsUserInfo(
        statisticManager: StatisticsAccess,
        context: Context
    ) {
        SafeExecuteUtils.safeExecute {
            val userInfoJson: String = CommonMethods.getUserInfoJson()

            // 获取当前用户信息
            if (TextUtils.isEmpty(userInfoJson)) {
                // 没有用户信息也先创建一个空的json对象
                statisticManager.userInfo = JSONObject()

                // 更新IP地址字段
                statisticManager.userInfo.put(
                    "last_login_ip",
                    NetworkInfo2.getIpAddress(context)
                )
            } else {
                statisticManager.userInfo = JSONObject(userInfoJson)
                // 检测用户登录ip是否存在以及是否为空
                statisticManager.userInfo?.let {
                    if (it.has("last_login_ip")) {
                        if (it.optString("last_login_ip").isNullOrEmpty()) {
                            statisticManager.userInfo.put(
                                "last_login_ip",
                                NetworkInfo2.getIpAddress(context)
                            )
                        }
                    } else {
                        statisticManager.userInfo.put(
                            "last_login_ip",
                            NetworkInfo2.getIpAddress(context)
                        )
                    }
                }
            }
            Logger2.debug(
                "Tao----updateStatisticsUserInfo---------->${statisticManager.userInfo}"
            )
        }
    }

    /**
     * Besides the shared steps, this is the only SDK that gets user info: once right after init,
     * and again on every login state change.
     */
    fun initShwAnalytics(context: Context, thirdPartySDK: JSONObject?) {
        try {
            thirdPartySDK?.let {
                if (!it.has(HMAS_SHW_ANALYTICS)) {
                    // let is inline, so this return leaves initShwAnalytics itself; a null
                    // thirdPartySDK skips the whole block as well.
                    return
                }

                val shwAnalytics = it.getJSONObject(HMAS_SHW_ANALYTICS)

                val jsonString = shwAnalytics.toString()
                val thirdSdkConfig =
                    JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)

                Logger2.info(tag, "------------>${shwAnalytics}")
                // The class is loaded by name and built through its no-argument constructor, so
                // this module needs no compile-time dependency on the SDK component.
                val clazz = Class.forName("com.zenbefen.android.comp_shw_analytics.ShwAnalyticsStatisticsUtils")
                val instance = clazz.getDeclaredConstructor().newInstance()

                val statisticsAccess: StatisticsAccess = instance as StatisticsAccess
                val statisticsParams = JSONObject()
                statisticsParams.put("isDebugMode", "0")
                statisticsParams.put("appKey", thirdSdkConfig.getAppKey())
                statisticsParams.put("siteId", thirdSdkConfig.getSiteId())
                statisticsAccess.initialize(context, statisticsParams)
                statisticsModules.add(statisticsAccess)
                Logger2.info(tag, "ShwAnalytics统计SDK初始化完成")
                // 开启子线程获取用户信息
                startUserInfoUpdate(context, statisticsAccess)

                // 注册观察者，登录状态变化时重新更新用户信息
                ConfigCenter.ThemeConfigParser.loginStateLiveData().observeForever {
                    // This runs again for every emission whatever its value, so both login and
                    // logout refresh userInfo.
                    startUserInfoUpdate(context, statisticsAccess)
                }
            }
        } catch (e: Exception) {
            // If a step fails before the add, for example when the class is absent from the build
            // or does not implement StatisticsAccess, the error is only logged and the other SDKs
            // still load.
            Logger2.error(tag, e.toString())
        }
    }

    /**
     * Follows the same flow as initShwAnalytics, passing appId and appSecret as credentials, with
     * no user info updates.
     */
    fun initTmuyunStatistic(context: Context, thirdPartySDK: JSONObject?) {
        try {
            thirdPartySDK?.let {
                if (!it.has(HMAS_TMUYUN)) {
                    return
                }

                val tmuyun = it.getJSONObject(HMAS_TMUYUN)

                val jsonString = tmuyun.toString()
                val thirdSdkConfig =
                    JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)

                Logger2.info(tag, "------------>${tmuyun}")
                val clazz = Class.forName("com.zenbefen.android.comp_tmuyun.TmuyunStatisticsUtils")
                val instance = clazz.getDeclaredConstructor().newInstance()

                val statisticsAccess: StatisticsAccess = instance as StatisticsAccess
                val statisticsParams = JSONObject()
                statisticsParams.put("isDebugMode", "0")
                statisticsParams.put("appId", thirdSdkConfig.getAppId())
                statisticsParams.put("appSecret", thirdSdkConfig.getAppSecret())
                statisticsAccess.initialize(context, statisticsParams)
                statisticsModules.add(statisticsAccess)
                Logger2.info(tag, "天目云统计初始化完成")
            }
        } catch (e: Exception) {
            Logger2.error(tag, e.toString())
        }
    }

    /**
     * Unlike the others, the params are built before the class is loaded and include the app
     * version, the network type and a fixed channelName "0"; areaId becomes an empty string when
     * the config has none.
     */
    fun initSobeyStatistic(context: Context, thirdPartySDK: JSONObject?) {
        try {
            thirdPartySDK?.let {
                if (!it.has(HMAS_SOBEY)) {
                    return
                }

                val hmasSobey = it.getJSONObject(HMAS_SOBEY)

                val jsonString = hmasSobey.toString()
                val thirdSdkConfig =
                    JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)

                Logger2.info(tag, thirdSdkConfig.toString())

                // 初始化统计SDK
                val statisticsParams = JSONObject()
                statisticsParams.put("areaId", thirdSdkConfig.getSobeyAreaId() ?: "")
                statisticsParams.put("appVersion", SystemUtil2.getAppVersion())
                statisticsParams.put("netType", NetworkInfo2.getNetType(context))
                statisticsParams.put("channelName", "0")
                statisticsParams.put("isDebugMode", "0")

                // A null app id skips loading and registering the module entirely, and the id
                // itself is not put into the params.
                thirdSdkConfig.getSobeyAppId()?.let { appId ->
                    val clazz = Class.forName("com.zenbefen.android.comp_sobey.SobeyStatisticsUtils")
                    val instance = clazz.getDeclaredConstructor().newInstance()

                    val statisticsAccess: StatisticsAccess = instance as StatisticsAccess
                    statisticsAccess.initialize(context, statisticsParams)
                    statisticsModules.add(statisticsAccess)
                    Logger2.info(tag, "统计初始化完成")
                }
            }
        } catch (e: Exception) {
            Logger2.error(tag, e.toString())
        }
    }


    /**
     * Follows the same flow as initShwAnalytics, passing only apiAccess from the config, with no
     * user info updates.
     */
    fun initHaiboStatistic(context: Context, thirdPartySDK: JSONObject?) {
        try {
            thirdPartySDK?.let {
                if (!it.has(HMAS_HAIBO_STATISTIC)) {
                    return
                }

                val hmasSobey = it.getJSONObject(HMAS_HAIBO_STATISTIC)

                val jsonString = hmasSobey.toString()
                val thirdSdkConfig =
                    JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)

                Logger2.info(tag, "------------>${hmasSobey}")
                val clazz =
                    Class.forName("com.zenbefen.android.comp_hmas_haibo_statistic.HmasHaiboStatisticUtils")
                val instance = clazz.getDeclaredConstructor().newInstance()

                val statisticsAccess: StatisticsAccess = instance as StatisticsAccess
                val statisticsParams = JSONObject()
                statisticsParams.put("isDebugMode", "0")
                statisticsParams.put("apiAccess", thirdSdkConfig.getApiAccess())
                statisticsAccess.initialize(context, statisticsParams)
                statisticsModules.add(statisticsAccess)
                Logger2.info(tag, "HmasHaiboStatistic统计SDK初始化完成")
            }
        } catch (e: Exception) {
            Logger2.error(tag, e.toString())
        }
    }


    /**
     * Keys looked up inside the theme's "thirdpartySDK" object, one per SDK section.
     */
    companion object {
        private const val HMAS_SOBEY = "hmas_sobey"
        private const val HMAS_TMUYUN = "hmas_tmuyun"
        private const val HMAS_SHW_ANALYTICS = "hmas_shw_analytics"
        private const val HMAS_HAIBO_STATISTIC = "hmas_haibo_statistic"
    }

}
