/*
 * Holds the app's configuration state in one singleton and drives its loading. initialize
 * registers a request-header provider, clears stored config markers when the app version has
 * changed, then restores the config, theme, news-version and icon entries from CacheManager. The
 * restored config map comes from a downloaded package folder or, failing that, from bundled
 * assets. It is parsed into mainJson, from which SDK parameters, dynamic config, visible tabs,
 * custom headers and endpoint URLs are derived in a fixed order. Later calls use mainJson's api
 * section to request updates and advertisements, unzip packages under filesDir and store their
 * paths for the next start, while screens observe the MutableLiveData fields and every request
 * carries the headers from buildHeaders.
 */
package com.zenbefen.android.lib_architecture.framework

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import app.http.CacheResult
import app.http.ResultSubscriber
import io.reactivex.schedulers.Schedulers
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_architecture.constant.ApiService
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.AppCheckConfigModel
import com.zenbefen.android.lib_architecture.model.Configs
import com.zenbefen.android.lib_architecture.model.DynamicConfigModel
import com.zenbefen.android.lib_architecture.model.Item
import com.zenbefen.android.lib_architecture.model.Launch
import com.zenbefen.android.lib_architecture.model.MainJsonModel
import com.zenbefen.android.lib_architecture.model.News
import com.zenbefen.android.lib_architecture.model.PageInfo
import com.zenbefen.android.lib_architecture.model.ThemeConfigModel
import com.zenbefen.android.lib_architecture.model.ThirdSdkConfig
import com.zenbefen.android.lib_architecture.model.ValidRange
import app.storage.PreferenceReader
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.zenbefen.android.lib_base.util.permissino.PermissionAction
import com.zenbefen.android.lib_repository.external.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.common.DelayedAction
import app.common.Md5Utils
import app.common.TabbarHolder
import app.common.toLong
import app.util.FileUtils
import app.util.JsonUtils
import app.util.NetworkInfo2
import app.util.SystemUtil2
import app.service.ServiceInitializer
import app.cache.CacheManager
import app.http.CacheRequest
import app.http.CacheTarget
import org.json.JSONObject
import app.log.Logger2
import app.config.AppVariables
import com.zenbefen.android.lib_architecture.location.LocationManager
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * A Kotlin object, so every field below is process-wide state shared by all callers; the lint
 * suppression covers static-field warnings on this singleton.
 */
@SuppressLint("StaticFieldLeak")
object ConfigCenter {

    /**
     * Set only by analyseMainConfig. It is null until the config map has been loaded and parsed,
     * and while it is null every api-driven request below returns without doing anything.
     */
    var mainJson: MainJsonModel? = null//主配置文件
        private set
    /**
     * Filled from the "dynamic_config" cache entry or from the dynamicConfig endpoint.
     * filterTabbar reads its isExamining and hiddenTabSign, so it must be set before the tabs are
     * filtered.
     */
    var dynamicConfig: DynamicConfigModel? = null//动态配置
    /**
     * Assigned only when a theme's startTime/endTime window contains the current time;
     * buildHeaders sends its version and id.
     */
    var themeConfig: ThemeConfigModel? = null//主题配置

    /**
     * Copied from themeConfig only when the theme type is "GRAY"; otherwise it keeps whatever
     * value it had.
     */
    var validRange: ValidRange? = null //如果主题是灰度样式时的生效范围

    //新闻详情接口地址
    var newsDetailUrl: String? = null

    var sourceTag: String? = null

    /**
     * Posted true each time updateCachedConfigs replaces the config map.
     */
    private val mainConfigLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 主配置解析完成
     */
    val analysedLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 启动广告数据
     */
    private val launchAdLiveData: MutableLiveData<AdvertisementBean?> = MutableLiveData(null)

    /**
     * 应用内广告数据
     */
    val inAppAdLiveData: MutableLiveData<AdvertisementBean?> = MutableLiveData(null)

    /** The in-app advertisement as the advertisement dialog reads it. */
    val advertisement: MutableLiveData<AdvertisementBean?>
        get() = inAppAdLiveData

    //是否初始化过了
    @Volatile
    private var initialized = false

    //缓存的配置（以sign等为key）
    val cachedConfigs: MutableMap<String, String> = LinkedHashMap()

    var loadingLiveData = MutableLiveData<Boolean>()
        private set

    /**
     * 提前把PageInfo生成好，可以避免每次获取都重新生成
     * */
    val pageInfos: MutableList<PageInfo> = ArrayList()

    @JvmStatic
    private fun placeholder() = Unit

    /**
     * 启动广告回调（当前不做处理）
     */
    fun setStartupCallback(callback: (Boolean) -> Unit) {
    }

    /**
     * Order matters. The header provider is registered before any CacheManager request is made,
     * and clearAndRestoreConfigs runs the version check before the restores, so that after an
     * upgrade the restores read the blanked entries and fall back to bundled assets.
     */
    fun initialize() {
        Logger2.debug("ConfigCenter", "initialized")

        if (initialized) {
            return
        }

        //添加header
        registerHeaderProvider()

        clearAndRestoreConfigs()
    }

    /**
     * 更新缓存配置列表
     * @param configs MutableMap<String, String>
     */
    private fun updateCachedConfigs(configs: Map<String, String>) {
        // The map is replaced wholesale, so page configs from an earlier package do not survive;
        // filterTabbar later looks up tab signs in it.
        cachedConfigs.clear()
        cachedConfigs.putAll(configs)
        mainConfigLiveData.postValue(true)

        // 缓存文件已经准备完毕，解析主配置文件
        analyseMainConfig()
        // configUpdatedLiveData fires only when the cached "version_code" equals the running app's
        // version code. For example, cached "120" with installed "120" posts true, while an empty
        // cache on a first start posts nothing.
        if (readCacheString("version_code") == FunctionUtils.getVersionCode(BaseApplication.application)) configUpdatedLiveData.postValue(true)
    }

    /**
     * 读取缓存的值
     * @param str String
     * @param clazz Class<R>
     * @param defValue R
     * @return R
     */
    fun <R> readCache(str: String, clazz: Class<R>, defValue: R): R {
        // result is captured by the observer, so the caller gets the cached value only if
        // CacheManager delivers onNext before load returns; otherwise the caller gets defValue. A
        // null data also leaves defValue in place.
        var result = defValue

        CacheManager.load(
            CacheRequest(str),
            CacheTarget(clazz, observer = object : ResultSubscriber<R>() {
                override fun onNext(t: CacheResult<R>) {
                    t.data?.let { result = it }
                }
            })
        )

        return result
    }

    fun readCacheString(str: String): String {
        // The empty string is the default, so callers treat "" as not cached.
        return readCache(str, String::class.java, "")
    }

    /**
     * 解析主配置文件
     */
    private fun analyseMainConfig() {
        //读取原始数据
        val mainJsonStr = cachedConfigs["main"]
        Logger2.debug("ConfigCenter", "解析主配置----start------")
        Logger2.debug("ConfigCenter", "原字符串:$mainJsonStr")
        // The "main" entry is required, because the !! throws when cachedConfigs has no such key.
        // The same raw string is parsed twice: once into MainJsonModel here, and once as a
        // JSONObject for the SDK section.
        val mainJsonModel: MainJsonModel = JsonUtils.fromJson(mainJsonStr!!, MainJsonModel::class.java)
        Logger2.debug("ConfigCenter", "解析结果$mainJsonModel")
        Logger2.debug("ConfigCenter", "解析主配置----end------")
        // mainJson is assigned before the steps below because requestDynamicConfig,
        // applyCustomHeaders and requestNewsDetail all read it.
        this.mainJson = mainJsonModel
        val jsonObject = JSONObject(mainJsonStr)
        //把sdk配置信息存起来
        if (jsonObject.has("thirdpartySDK")) {
            val sdkObject = jsonObject.getJSONObject("thirdpartySDK")

            if (sdkObject.has("HGQQSDK")) {
                val qqObject = sdkObject.getJSONObject("HGQQSDK")
                val jsonString = qqObject.toString()//获取对应的配置字符串
                val qqConfig = JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)
                val qq =
                    qqConfig.appId
                // The block is saved only when it has an appId.
                if (qq != null) {
                    AccountManager.saveParams("QQ", mutableMapOf("appId" to qq))
                }
            }
            if (sdkObject.has("HGWeChat")) {
                val wxObject = sdkObject.getJSONObject("HGWeChat")
                val jsonString = wxObject.toString()//获取对应的配置字符串
                val wxConfig = JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)
                val appId =
                    wxConfig.appId
                if (appId != null) {
                    // appSecret may be null here; only appId is required.
                    val param = mutableMapOf("appId" to appId, "appSecret" to wxConfig.appSecret)
                    AccountManager.saveParams("WeChat", param)
                }
            }
            if (sdkObject.has("HGWeChatPay")) {
                val wxObject = sdkObject.getJSONObject("HGWeChatPay")
                val jsonString = wxObject.toString()//获取对应的配置字符串
                val wxConfig = JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)
                val appId =
                    wxConfig.appId
                if (appId != null) {
                    val param = mutableMapOf("appId" to appId, "appSecret" to wxConfig.appSecret)
                    AccountManager.saveParams(
                        "WeChatPay",
                        param
                    )
                    // This block is both saved for account use and registered with
                    // ServiceInitializer, with the same map.
                    ServiceInitializer.register("WeChatPay", param)
                }
            }
            if (sdkObject.has("HGWeiBoSDK")) {
                val wbObject = sdkObject.getJSONObject("HGWeiBoSDK")
                val jsonString = wbObject.toString()//获取对应的配置字符串
                val wbConfig = JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)
                val appKey =
                    wbConfig.appKey
                if (appKey != null) {
                    // This block is keyed on appKey rather than appId, and redirectUrl travels
                    // with it.
                    val param = mutableMapOf("appKey" to appKey, "redirectUrl" to wbConfig.redirectUrl)
                    AccountManager.saveParams("weibo", param)
                }
            }

            if (sdkObject.has("HGGeYan")) {
                val geyanObject = sdkObject.getJSONObject("HGGeYan")
                val jsonString = geyanObject.toString()//获取对应的配置字符串
                val geyanConfig = JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)
                val appId =
                    geyanConfig.appId
                val appKey =
                    geyanConfig.appKey
                val redirectUrl =
                    geyanConfig.redirectUrl
                // Unlike the blocks above, this one is saved even when all three values are null.
                AccountManager.saveParams(
                    "Geyan",
                    mutableMapOf(
                        "appId" to appId,
                        "appKey" to appKey,
                        "redirectUrl" to redirectUrl
                    )
                )
            }
            if (sdkObject.has("HGUnifyPay")) {
                val hgUnifyPayObject = sdkObject.getJSONObject("HGUnifyPay")
                val jsonString = hgUnifyPayObject.toString()//获取对应的配置字符串
                val hgUnifyPayConfig = JsonUtils.fromJson(jsonString, ThirdSdkConfig::class.java)
                val appId =
                    hgUnifyPayConfig.appId
                val appSecret =
                    hgUnifyPayConfig.appSecret
                // This block is registered with ServiceInitializer only, under "unify", whatever
                // appId and appSecret hold.
                ServiceInitializer.register(
                    "unify", mutableMapOf(
                        "appId" to appId,
                        "appSecret" to appSecret
                    )
                )
            }
        }

        //更新dynamicConfig
        obtainDynamicConfigFromCache()

        // 需要过滤不可见的tabbar
        filterTabbar()

        // Dynamic config is obtained (possibly by a blocking request) and the tabs are filtered
        // before this flag is posted, so observers see pageInfos already rebuilt. Custom headers
        // and the news-detail URL are set only afterwards.
        analysedLiveData.postValue(true)

        // Sets the referer, app tag and user agent that buildHeaders and later requests read.
        applyCustomHeaders()
        requestNewsDetail()

        Logger2.debug("ConfigCenter", "analyseMainConfig - end")
    }

    /**
     * 随机切换一个备用应用图标
     */
    fun switchAlternateIcon(context: Context): Boolean {
        // Returns true only when an icon was picked and updateAppIcon returned without throwing;
        // any exception is swallowed and leaves false.
        var switched = false

        val alternateIcons = mainJson?.alternateIcons
        if (mainJson != null) {
            if (alternateIcons != null && alternateIcons.isNotEmpty()) {
                try {
                    // Picks a uniform random index, so three icons give 0, 1 or 2. It then
                    // switches to the launcher alias made of the package prefix plus that icon's
                    // sign.
                    alternateIcons[(0 until alternateIcons.size).random(Random)].also {
                        updateAppIcon(context, "com.zenbefen.android.mod_home.${it.sign}")
                    }

                    switched = true
                } catch (ex: Exception) {
                }
            }
        }

        return switched
    }

    /**
     * 检查远程配置更新
     */
    fun checkRemoteConfigs() {
        Logger2.debug("ConfigCenter", "开始检查配置更新---- start ------ ")
        // The endpoint comes from the "init" entry of mainJson.api, whose nested api gives host,
        // path and method. A missing level at any step ends the check without a request.
        val api = mainJson?.api
        if (api != null) {
            val initJson = JsonUtils.getJsonElement<JsonObject>(api, "init") as JsonObject?
            if (initJson != null) {
                val initApi: Api = JsonUtils.fromJsonElement(initJson, Api::class.java)
                val initaApi = initApi.api
                if (initaApi != null) {
                    val requestUrl = FunctionUtils.joinUrlPath(initaApi.host, initaApi.path)

                    Logger2.debug("ConfigCenter", "请求接口")
                    // The response is parsed into AppCheckConfigModel and handed to
                    // CheckResultHandler; the empty error lambda ignores failures. The method
                    // defaults to GET.
                    ApiService.request(
                        requestUrl,
                        initaApi.method ?: "GET",
                        emptyMap(),
                        AppCheckConfigModel::class.java,
                        CheckResultHandler,
                        { }
                    )
                }
            }
        }

        Logger2.debug("ConfigCenter", "开始检查配置更新---- end ------ ")

    }

    /**
     * 请求并缓存启动广告
     */
    fun requestAndCacheLauncherAdvertisement() {
        Logger2.debug("ConfigCenter", "启动广告---请求缓存启动广告接口")
        val api = mainJson?.api
        if (api != null) {
            // Uses the "advert" entry. The raw response string goes to LaunchAdResultHandler, with
            // a null response turned into an empty string.
            val advertJson = JsonUtils.getJsonElement<JsonObject>(api, "advert") as JsonObject?
            if (advertJson != null) {
                val advertApi = JsonUtils.fromJsonElement(advertJson, Api::class.java).api
                if (advertApi != null) {
                    val requestUrl = FunctionUtils.joinUrlPath(advertApi.host, advertApi.path)
                    ApiService.requestString(
                        requestUrl,
                        advertApi.method ?: "GET",
                        emptyMap(),
                        { result -> LaunchAdResultHandler(result ?: "") },
                        { }
                    )
                }
            }
        }
    }

    /**
     * 请求应用内广告
     */
    fun requestInAppAdvertisement() {
        Logger2.debug("ConfigCenter", "请求应用内广告")
        val api = mainJson?.api
        if (api != null) {
            // Uses the "homeAD" entry, following the same lookup chain as the init check.
            val homeAdJson = JsonUtils.getJsonElement<JsonObject>(api, "homeAD") as JsonObject?
            if (homeAdJson != null) {
                val homeAdApi = JsonUtils.fromJsonElement(homeAdJson, Api::class.java).api
                if (homeAdApi != null) {
                    val requestUrl = FunctionUtils.joinUrlPath(homeAdApi.host, homeAdApi.path)
                    Logger2.info("ConfigCenter", "请求应用内广告url:-------->$requestUrl")
                    // Only absolute http or https URLs are requested. For example, a config
                    // without a host that joins to "/ad/list" is skipped and nothing is posted.
                    if (requestUrl.startsWith("http://") || requestUrl.startsWith("https://")) {
                        // The parsed advertisement is posted to inAppAdLiveData, which the
                        // advertisement property also exposes.
                        ApiService.requestString(
                            requestUrl,
                            homeAdApi.method ?: "GET",
                            emptyMap(),
                            { result ->
                                inAppAdLiveData.postValue(
                                    JsonUtils.fromJson(result ?: "", AdvertisementBean::class.java)
                                )
                            },
                            { }
                        )
                    }
                }
            }
        }
    }

    /**
     * 同步请求动态配置并保存
     */
    private fun requestDynamicConfig() {
        // Synchronous: fetchString returns the body directly, so the calling thread waits. It is
        // reached from obtainDynamicConfigFromCache only when there is no cached copy.
        val api = mainJson?.api
        if (api != null) {
            val dynamicJson = JsonUtils.getJsonElement<JsonObject>(api, "dynamicConfig") as JsonObject?
            if (dynamicJson != null) {
                val dynamicApi = JsonUtils.fromJsonElement(dynamicJson, Api::class.java).api
                if (dynamicApi != null) {
                    val requestUrl = FunctionUtils.joinUrlPath(dynamicApi.host, dynamicApi.path)
                    val response = ApiService.fetchString(
                        requestUrl,
                        dynamicApi.method ?: "GET",
                        emptyMap()
                    )
                    // The body must be a JSON object, and the config is taken from its "result"
                    // object. A body like {"result":{...}} is saved; a body without "result" is
                    // only logged; a "result" that is not an object saves nothing.
                    val root = JSONObject(response)
                    if (root.has("result")) {
                        root.optJSONObject("result")?.also {
                            val dynamicConfigString = it.toString()
                            saveDynamicConfig(
                                JsonUtils.fromJson(dynamicConfigString, DynamicConfigModel::class.java)
                            )
                        }
                    } else {
                        Logger2.error("ConfigCenter", "dynamic data error !!!")
                    }
                }
            }
        }
    }

    /**
     * 异步刷新动态配置
     */
    fun updateDynamicConfig() {
        // Uses the same endpoint and envelope as requestDynamicConfig, but asynchronously. The
        // callback overwrites both dynamicConfig and the "dynamic_config" cache entry, and the
        // tabs are not re-filtered afterwards.
        val api = mainJson?.api
        if (api != null) {
            val dynamicJson = JsonUtils.getJsonElement<JsonObject>(api, "dynamicConfig") as JsonObject?
            if (dynamicJson != null) {
                val dynamicApi = JsonUtils.fromJsonElement(dynamicJson, Api::class.java).api
                if (dynamicApi != null) {
                    val requestUrl = FunctionUtils.joinUrlPath(dynamicApi.host, dynamicApi.path)
                    ApiService.requestString(
                        requestUrl,
                        dynamicApi.method ?: "GET",
                        emptyMap(),
                        { result ->
                            val root = JSONObject(result)
                            if (root.has("result")) {
                                root.optJSONObject("result")?.also {
                                    saveDynamicConfig(
                                        JsonUtils.fromJson(it.toString(), DynamicConfigModel::class.java)
                                    )
                                }
                            } else {
                                Logger2.error("ConfigCenter", "dynamic data error !!!")
                            }
                        },
                        { }
                    )
                }
            }
        }
    }

    /**
     * 记录新闻详情接口地址
     */
    fun requestNewsDetail() {
        // Makes no request. It only records host joined with path from the "newsDetail" entry, and
        // leaves newsDetailUrl unchanged when any level is missing.
        val api = mainJson?.api
        if (api != null) {
            val newsDetailJson = JsonUtils.getJsonElement<JsonObject>(api, "newsDetail") as JsonObject?
            if (newsDetailJson != null) {
                val newsDetailApi = JsonUtils.fromJsonElement(newsDetailJson, Api::class.java).api
                if (newsDetailApi != null) {
                    newsDetailUrl = FunctionUtils.joinUrlPath(newsDetailApi.host, newsDetailApi.path)
                }
            }
        }
    }

    private fun clearAndRestoreConfigs() {
        // The version check must run first, so the restores below read the blanked entries it
        // writes.
        clearLocalConfigsIfUpdate()

        restoreCachedPaths()
    }

    private fun restoreCachedPaths() {
        // Each restore reads one cache entry. The config-path restore is the one that ends in
        // updateCachedConfigs and analyseMainConfig.
        restoreNewsVersion()
        restoreConfigPath()
        restoreThemePath()
        restoreAppIcon()
    }

    /**
     * 本地化tabbar，移除审核中关闭和隐藏的tab
     */
    fun filterTabbar() {
        // pageInfos is rebuilt from scratch on every call, and it stays empty if resolveTabbar
        // returns null. Removed items are taken out of the tab list only after the loop, so the
        // list is not changed while forEach walks it.
        pageInfos.clear()
        val removedItems = ArrayList<Item>()

        val tabbar = TabbarHolder.helper.resolveTabbar() ?: return
        tabbar.items.forEach { item ->
            if (dynamicConfig?.isExamining == 1 && item.closeInAudit == 1) {
                // 审核状态
                removedItems.add(item)
                // An item is hidden during audit only when both dynamicConfig.isExamining and its
                // closeInAudit equal 1; a null dynamicConfig never hides an item this way.
                return@forEach
            }

            // 隐藏tab
            val hideTabbarItems = dynamicConfig?.hiddenTabSign ?: ""
            // hiddenTabSign is a comma-separated list of signs, so "news,video" hides items signed
            // "news" or "video". A single value without commas is compared with the sign directly.
            if (hideTabbarItems.isNotEmpty()) {
                if (hideTabbarItems.contains(",")) {
                    val hases: List<String> = hideTabbarItems.split(",")

                    if (hases.contains(item.sign)) {
                        removedItems.add(item)
                        return@forEach
                    }
                } else {
                    if (hideTabbarItems == item.sign) {
                        removedItems.add(item)
                        return@forEach
                    }
                }
            }

            // A visible item becomes a page only when cachedConfigs has an entry for its sign, and
            // that entry must be JSON with a "pageName" string or getString throws. Items with no
            // entry and no outlink produce no PageInfo, so pageInfos can be shorter than the
            // remaining tab items.
            cachedConfigs[item.sign]?.let {
                val pageName = JSONObject(it).getString("pageName")
                // 需要显示的pageInfo
                PageInfo(pageName, item.sign, item.otherParamets).apply {
                    //设置页面切换模式
                    item.pageTransition?.let {
                        Logger2.debug("ConfigCenter", "pageTransition: $it")
                        // The item's transition string replaces the PageInfo default when one is
                        // present.
                        pageTransition = PageTransitionType.parse(it, true)
                    }

                    Logger2.debug(
                        "ConfigCenter",
                        "dynamicConfig?.isExamining: ${dynamicConfig?.isExamining}, item.closeInAudit: ${item.closeInAudit}"
                    )
                    pageInfos.add(this)
                }

            }

            // Items with no sign but an outlink become link pages with an empty page name and no
            // transition.
            if (item.sign.isNullOrEmpty() && !item.outlink.isNullOrEmpty()) {
                PageInfo(
                    "", "", transitionType = PageTransitionType.none,
                    url = item.outlink
                ).apply {
                    pageInfos.add(this)
                }
            }

        }

        removedItems.forEach {
            tabbar.items.remove(it)
        }
    }

    /**
     * A stored non-empty "current_config_path" means an unzipped package is read from that folder;
     * otherwise the bundled assets are used.
     */
    private fun restoreConfigPath() {
        CacheManager.load(
            CacheRequest("current_config_path"),
            CacheTarget(String::class.java, observer = ConfigPathSubscriber())
        )
    }

    /**
     * 读取assets中的默认配置
     */
    private fun readConfigsFromAssets() {
        Logger2.debug("ConfigCenter", "readConfigsFromAssets")

        // Loads the "configs" entry from the Assets repository into a map shaped like
        // cachedConfigs. ReadAssetsSubscriber then replaces cachedConfigs with it and parses it.
        CacheManager.execute(
            CacheRequest("configs"),
            CacheTarget(cachedConfigs.javaClass, observer = ReadAssetsSubscriber())
            , Repository.Assets
        )
    }

    private fun readConfigsFromFile(path: String) {
        Logger2.debug("ConfigCenter", "从缓存读取配置文件信息： $path")

        // Reads "<path>/configs" from the File repository; ReadFileSubscriber falls back to the
        // assets when this yields nothing.
        CacheManager.execute(
            CacheRequest("$path${File.separator}configs"),
            CacheTarget(cachedConfigs.javaClass, observer = ReadFileSubscriber())
            , Repository.File
        )
    }

    private fun restoreNewsVersion() {
        // Sets newsVersion from "version_news" when that entry holds data;
        // clearLocalConfigsIfUpdate blanks the entry on an app update.
        CacheManager.load(
            CacheRequest("version_news"),
            CacheTarget(String::class.java, observer = NewsVersionSubscriber())
        )
    }

    /**
     * lateinit, assigned only by RemoteConfigSubscriber or updateAppIcon. Reading it in
     * updateAppIcon or checkAppIcon before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentComponentName: String

    /**
     * defValue names the default alternateIcon alias, for when no icon name is stored.
     */
    private fun restoreAppIcon() {
        CacheManager.load(
            CacheRequest("current_application_icon_name"),
            CacheTarget(
                String::class.java,
                observer = RemoteConfigSubscriber(),
                defValue = "com.zenbefen.android.mod_home.alternateIcon"
            )
        )
    }

    private fun restoreThemePath() {
        // The loaded path goes to ThemePathSubscriber, which reads theme.json from that folder.
        CacheManager.load(
            CacheRequest("current_theme_path"),
            CacheTarget(String::class.java, observer = ThemePathSubscriber())
        )
    }

    /**
     * 恢复主题解压目录并加载主题
     */
    private class ThemePathSubscriber : ResultSubscriber<String>() {
        override fun onNext(t: CacheResult<String>) {
            val path = t.data
            // An empty or missing path leaves themeSourcePath and the current theme untouched.
            if (!path.isNullOrEmpty()) {
                themeSourcePath = path

                loadThemeFromCache()
            }
        }

    }

    /**
     * 有缓存的配置路径就从文件读取，否则读取assets
     */
    private class ConfigPathSubscriber : ResultSubscriber<String>() {
        override fun onNext(t: CacheResult<String>) {
            val path = t.data
            // Empty is treated like missing, which is how the blanked entry from
            // clearLocalConfigsIfUpdate forces the assets fallback.
            if (!path.isNullOrEmpty()) {
                // 从配置文件中读取数据
                readConfigsFromFile(path)
            } else {
                readConfigsFromAssets()
            }
        }

    }

    private class NewsVersionSubscriber : ResultSubscriber<String>() {
        override fun onNext(t: CacheResult<String>) {
            // Keeps the previous newsVersion when nothing is cached.
            t.data?.let { newsVersion = it }
        }

    }

    /**
     * 恢复当前使用的应用图标组件名
     */
    private class RemoteConfigSubscriber : ResultSubscriber<String>() {

        override fun onNext(t: CacheResult<String>) {
            // Together with updateAppIcon, this is the only place that assigns
            // currentComponentName.
            t.data?.let { currentComponentName = it }
        }

    }

    private class ReadAssetsSubscriber : ResultSubscriber<MutableMap<String, String>>() {
        override fun onNext(t: CacheResult<MutableMap<String, String>>) {
            // A null map leaves cachedConfigs unchanged, and no parsing happens.
            t.data?.let { updateCachedConfigs(it) }
        }
    }

    private class ReadFileSubscriber : ResultSubscriber<MutableMap<String, String>>() {
        override fun onNext(t: CacheResult<MutableMap<String, String>>) {
            val configs = t.data
            // Null or empty package contents fall back to the bundled assets.
            if (configs.isNullOrEmpty()) {
                readConfigsFromAssets()
            } else {
                updateCachedConfigs(configs)
            }
        }
    }

    private class ThemeConfigSubscriber : ResultSubscriber<ThemeConfigModel>() {
        override fun onNext(t: CacheResult<ThemeConfigModel>) {
            val model = t.data
            // A model is applied only within its time window. A theme.json that yields no model
            // clears the stored theme path, so the next start does not try that folder again.
            if (model != null) {
                applyThemeConfig(model)
            } else {
                clearThemePath()
            }
        }
    }

    /**
     * 添加请求头
     */
    private fun registerHeaderProvider() {
        // CacheManager asks this provider for headers on each request.
        CacheManager.register(ConfigHeaderProvider())
    }

    /**
     * header数据提供器，进入请求之前再生成header
     */
    private class ConfigHeaderProvider : CacheManager.HeaderProvider {

        /**
         * A fresh map is built on every call, so the timestamp and signature differ from one
         * request to the next.
         */
        override fun headers(): Map<String, String> = buildHeaders()

    }

    /**
     * 生成请求头
     */
    fun buildHeaders(): Map<String, String> {
        // The map keeps insertion order. Any header whose value ends up blank is removed at the
        // end, so a signed-out user, for example, sends no Member-User-Authorization.
        val headers: MutableMap<String, String> = LinkedHashMap()

        val currentTimeStamp = System.currentTimeMillis().toString()
        val app = BaseApplication.application

        // -------------------------------------------------1.accountinfo--------------------------------------------
        val memberAuthorization = PreferenceReader.getString("flutter.hmas_token")
        // The token and profile come from shared preferences; a missing token is set to "" here
        // and dropped by the final filter.
        headers["Member-User-Authorization"] = memberAuthorization ?: ""
        val memberInfo = PreferenceReader.getString("flutter.hmas_userInfo")
        if (!memberInfo.isNullOrEmpty()) {
            // The stored profile must be a JSON object; id and member_nickname are read only when
            // present.
            val memberJson = JSONObject(memberInfo)
            val memberId = if (memberJson.has("id")) {
                memberJson.getString("id")
            } else {
                ""
            }

            headers["X-MEMBER-ID"] = memberId
            val rawMemberName = if (memberJson.has("member_nickname")) {
                memberJson.getString("member_nickname")
            } else {
                ""
            }

            val memberName = if (rawMemberName.isNullOrEmpty()) {
                ""
            } else {
                // The nickname is URL-encoded as UTF-8 so that non-ASCII text fits in a header;
                // for example, "a b" becomes "a+b".
                URLEncoder.encode(rawMemberName, "UTF-8") ?: ""
            }

            headers["X-MEMBER-NAME"] = memberName//昵称需要转码
        }

        // 设置语言参数
        headers["X-LANGUAGE"] = PreferenceReader.getString("flutter.hmas_savedCurrentLanguage").ifEmpty { mainJson?.multilingual?.defaultLanguageSign ?: "" }

        //设备型号
        headers["X-PHONE-MODELS"] = FunctionUtils.getModel()

        //设备版本
        headers["X-DEVICE-VERSION"] = FunctionUtils.getOsVersion()

        headers["X-APP-STYLE"] = TabbarHolder.helper.getSavedAppStyle()

        // 添加设备信息Id
        headers["X-DEVICE-ID"] = FunctionUtils.getDeviceUuid(app)

        // The app identity headers are added only when the main config has basicInfo.
        mainJson?.basicInfo?.run {
            headers["X-APP-ID"] = appId
            headers["X-COMPANY-ID"] = companyId.toString()
            headers["X-APP-VERSION"] = FunctionUtils.getVersionName(app) ?: ""
            headers["X-APP-CONFIG-VERSION"] = configVersion
            headers["X-APP-BUILDTYPE"] = buildType
            headers["X-DEVICE-TYPE"] = "android"
            headers["X-APP-VERSIONCODE"] = FunctionUtils.getVersionCode(app)
            // The same timestamp string is sent in X-API-TIMESTAMP and hashed into X-API-SIGNATURE
            // together with appId and appSecret, so both describe this one call.
            headers["X-API-TIMESTAMP"] = currentTimeStamp
            headers["User-Agent"] = AppVariables.userAgent()
            // 签名：appId + appSecret + 时间戳 的md5
            headers["X-API-SIGNATURE"] = Md5Utils.hash("$appId$appSecret$currentTimeStamp")
            // A restored or downloaded newsVersion takes precedence; when it is blank, basicInfo's
            // newsInfoVersion is sent.
            headers["X-APP-NEWS-VERSION"] =
                newsVersion.takeUnless { it.isBlank() } ?: newsInfoVersion
        }

        // The referer comes from applyCustomHeaders, which takes it from the config's
        // customHeader.
        if (!AppVariables.referer().isBlank()) {
            headers["referer"] = AppVariables.referer()
        }
        // The theme headers appear only while a theme is applied.
        themeConfig?.apply {
            headers["X-APP-THEME-VERSION"] = version.toString()
            headers["X-APP-THEME-ID"] = id.toString()
        }

        // -------------------------------------------------2.位置信息-----------------------------------------------
        LocationManager.getLocation()?.getLocationInfo()?.let {
            // Place names are URL-encoded like the nickname; missing parts become "" and are
            // removed by the final filter.
            headers["X-PROVINCE-NAME"] =
                if (it.province.isNullOrEmpty()) "" else URLEncoder.encode(it.province, "UTF-8") ?: ""
            headers["X-CITY-NAME"] =
                if (it.city.isNullOrEmpty()) "" else URLEncoder.encode(it.city, "UTF-8") ?: ""
            headers["X-DISTRICT-NAME"] =
                if (it.district.isNullOrEmpty()) "" else URLEncoder.encode(it.district, "UTF-8") ?: ""
        }

        // -------------------------------------------------3.网络类型-----------------------------------------------
        headers["X-CHANNEL-ID"] = "hmas"
        val netType = NetworkInfo2.networkType(app)
        val ssid = NetworkInfo2.ssid(app)
        // The Wi-Fi name is appended only on WIFI with a non-blank SSID. For example, "WIFI" with
        // "home" gives "WIFI_home", while mobile data sends the network type alone.
        val ssidInfo = ssid?.takeIf { it.isNotBlank() && NetworkInfo2.networkType(app) == "WIFI" }?.let { "_$it" } ?: ""

        headers["X-NET-TYPE"] = netType + ssidInfo

        // 清除空值
        return headers.filterValues { it.isNotBlank() }
    }

    private class FileCallbackSubscriber(val callback: (File) -> Unit) : ResultSubscriber<File>() {

        /**
         * Calls the callback only when the delivered file exists. A null or missing file ends the
         * chain silently, so no unzip happens.
         */
        override fun onNext(t: CacheResult<File>) {
            val file = t.data

            if (file?.exists() == true) {
                callback.invoke(file)
            }
        }

    }

    /**
     * 启动广告图片下载结果
     */
    private class LaunchDownloadSubscriber(
        val successCount: AtomicInteger,
        val launch: Launch,
        val fileName: String,
        val failureCount: AtomicInteger
    ) : ResultSubscriber<File>() {

        /**
         * Shares its counters with the loop in downloadLaunchAds. It posts true once successes
         * equal pendingLaunches' size at callback time, and false once any failure has been
         * counted. For example, with 3 pending, the third success posts true, while one failure
         * posts false.
         */
        override fun onNext(t: CacheResult<File>) {
            if (t.data?.exists() == true) {
                successCount.incrementAndGet()
            } else {
                failureCount.incrementAndGet()
            }

            if (successCount.get() == pendingLaunches.size) {
                launchDownloadLiveData.postValue(true)
            } else if (failureCount.get() > 0) {
                launchDownloadLiveData.postValue(false)
            }
        }

    }

    var newsPathLiveData = MutableLiveData<String>()
        private set

    // -------------------------------------------------新闻包相关-----------------------------------------------

    fun downloadNews(downloadUrl: String) {
        // Every news package is unzipped into the same fixed folder, filesDir/news, unlike the
        // timestamped folders used for configs and themes.
        val newsDir = BaseApplication.application.filesDir.absolutePath
        val fileName = "news"

        downloadWithUrl(downloadUrl, newsDir, fileName) {
            unzipNews(it.absolutePath, newsDir, fileName)
        }
    }

    /**
     * 解压新闻包
     */
    private fun unzipNews(file: String, destDir: String, unzippedDir: String) {
        Logger2.debug("ConfigCenter", "unzipNews")

        val currentPath = "${destDir}${File.separator}${unzippedDir}"

        FileUtils.unzip(file, currentPath)

        CacheManager.put(CacheRequest("current_news_path", value = "file://$currentPath${File.separator}"))
    }

    /**
     * Sent as X-APP-NEWS-VERSION when not blank; restored from "version_news" and blanked on an
     * app update.
     */
    var newsVersion: String = ""

    var readyLiveData = MutableLiveData<Boolean>()
        private set

    var refreshLiveData = MutableLiveData<Boolean>()
        private set

    //<editor-fold desc="1.全局相关">

    val launchAds = ArrayList<Launch>()
    /**
     * Rebuilt by downloadLaunchAds on each call; its size is the completion target that the
     * download callbacks compare against.
     */
    val pendingLaunches: MutableList<Launch> = ArrayList()//需要下载的启动广告
    /**
     * Posted true when all pending images are present, and false once a download fails.
     */
    var launchDownloadLiveData = MutableLiveData<Boolean>()//图片下载完成
        private set

    /**
     * 以url的md5加上后缀作为文件名
     */
    private fun fileNameFor(fileUrl: String): String {
        val fileSuffixIndex = fileUrl.lastIndexOf(".")
        val md5Hash = Md5Utils.hash(fileUrl)
        return md5Hash + fileUrl.substring(fileSuffixIndex)
    }

    fun downloadCacheKey(downloadUrl: String): String {
        // Hashes the URL together with the package name.
        return Md5Utils.hash(downloadUrl + BaseApplication.application.packageName)
    }

    private var globalDirPath: String? = null

    /**
     * The path is memoized after the first call, which also creates the folder; later calls return
     * it without checking the disk.
     */
    fun globalDir(): String {
        if (!TextUtils.isEmpty(globalDirPath))
            return globalDirPath!!

        val destDir = BaseApplication.application.filesDir.absolutePath + File.separator + "global"

        val destFile = File(destDir)
        if (!destFile.exists()) destFile.mkdirs()

        globalDirPath = destDir

        return globalDirPath!!
    }

    private var themeDirPath: String? = null

    /**
     * 主题相关目录
     */
    fun themeDir(): String {
        // Uses the same create-once, memoized pattern as globalDir, here for theme packages.
        if (!TextUtils.isEmpty(themeDirPath))
            return themeDirPath!!

        val destDir = BaseApplication.application.filesDir.absolutePath + File.separator + "theme"

        val destFile = File(destDir)
        if (!destFile.exists()) destFile.mkdirs()

        themeDirPath = destDir

        return themeDirPath!!
    }

    /**
     * 解压主题包
     */
    private fun unzipThemeConfig(file: String, destDir: String, unzippedDir: String) {
        Logger2.debug("ConfigCenter", "unzipThemeConfig")

        val currentPath = "${destDir}${File.separator}${unzippedDir}"

        FileUtils.unzip(file, currentPath)
        // The stored path is read by restoreThemePath on the next start; the current theme is not
        // reloaded here.
        CacheManager.put(CacheRequest("current_theme_path", value = currentPath))
    }

    private var fontDirPath: String? = null

    fun fontDir(): String {
        // Uses the same memoized pattern as globalDir, for fonts.
        if (!TextUtils.isEmpty(fontDirPath))
            return fontDirPath!!

        val destDir = BaseApplication.application.filesDir.absolutePath + File.separator + "font"

        val destFile = File(destDir)
        if (!destFile.exists()) destFile.mkdirs()

        fontDirPath = destDir

        return fontDirPath!!
    }

    fun apkDir(): String {
        // Not memoized: the path is rebuilt on every call, and the folder is created if needed.
        val destDir = BaseApplication.application.filesDir.absolutePath + File.separator + "apk"

        val destFile = File(destDir)
        if (!destFile.exists()) destFile.mkdirs()

        return destDir
    }

    fun advertDir(): String {
        // Launch ad images live here; filterLaunches and getLaunchDir both resolve to this folder.
        val destDir = BaseApplication.application.filesDir.absolutePath + File.separator + "advert"

        val destFile = File(destDir)
        if (!destFile.exists()) destFile.mkdirs()

        return destDir
    }

    private var remoteConfigsDirPath: String? = null

    /**
     * 主配置文件相关目录
     */
    fun remoteConfigsDir(): String {
        // Uses the same memoized pattern as globalDir, for downloaded config packages.
        if (!TextUtils.isEmpty(remoteConfigsDirPath))
            return remoteConfigsDirPath!!

        val destDir = BaseApplication.application.filesDir.absolutePath + File.separator + "RemoteConfigs"

        val destFile = File(destDir)
        if (!destFile.exists()) destFile.mkdirs()

        remoteConfigsDirPath = destDir

        return remoteConfigsDirPath!!
    }

    fun downloadRemoteConfigs(downloadUrl: String) {
        val destDir = remoteConfigsDir()
        // Each download gets a folder named by the current time in milliseconds, so a new package
        // never lands in the folder in use. The new path takes effect only when restoreConfigPath
        // runs on a later initialize.
        val fileName = System.currentTimeMillis().toString()

        downloadWithUrl(downloadUrl, destDir, fileName) {
            unzipRemoteConfigs(it.absolutePath, destDir, fileName)
        }
    }

    private fun downloadThemeConfig(downloadUrl: String) {
        val destDir = themeDir()
        // Theme packages also get a timestamped folder under themeDir, with the path stored for
        // the next start.
        val fileName = System.currentTimeMillis().toString()

        downloadWithUrl(downloadUrl, destDir, fileName) {
            unzipThemeConfig(it.absolutePath, destDir, fileName)
        }
    }

    /**
     * 解压配置文件，记录解压后的路径
     */
    private fun unzipRemoteConfigs(file: String, destDir: String, unzippedDir: String) {
        Logger2.debug("ConfigCenter", "unzipRemoteConfigs")

        val currentPath = "${destDir}${File.separator}${unzippedDir}"

        // The path is stored only after unzip returns, so restoreConfigPath finds extracted files.
        FileUtils.unzip(file, currentPath)

        CacheManager.put(CacheRequest("current_config_path", value = currentPath))
    }


    /**
     * 通过CacheManager下载文件
     * @param downloadUrl String
     * @param destDir String
     * @param fileName String
     * @param callback (File) -> Unit
     */
    fun downloadWithUrl(
        downloadUrl: String,
        destDir: String,
        fileName: String,
        callback: (File) -> Unit
    ) {

        Logger2.debug("ConfigCenter", "downloadWithUrl: $downloadUrl")

        // Runs on the io scheduler. ZipFileSaver writes the body to destDir/fileName, and
        // FileCallbackSubscriber calls back only for a file that exists.
        CacheManager.execute(
            CacheRequest(
                downloadUrl,
                subscriberOn = Schedulers.io()
            ),
            CacheTarget(
                File::class.java,
                ZipFileSaver(destDir, fileName),
                FileCallbackSubscriber(callback),
                savePath = destDir,
                saveName = fileName
            ),
            Repository.Network
        )
    }


    /**
     * 读取动态配置，没有缓存时同步请求
     */
    @Throws(InterruptedException::class)
    fun obtainDynamicConfigFromCache() {
        Logger2.debug("ConfigCenter", "obtainDynamicConfigFromCache")
        // runBlocking wraps code with no suspension points, so this runs on the caller's thread.
        // With no cached "dynamic_config", the synchronous network fetch happens on that thread
        // too.
        runBlocking {
            val cached = readCacheString("dynamic_config")
            if (cached.isEmpty()) {
                requestDynamicConfig()
            } else {
                // A cached copy always wins here; newer values arrive only through
                // updateDynamicConfig.
                dynamicConfig = JsonUtils.fromJson(cached, DynamicConfigModel::class.java)
            }
        }
    }

    /**
     * 保存动态配置到成员变量和缓存
     * @param dynamicConfig DynamicConfigModel?
     */
    private fun saveDynamicConfig(dynamicConfig: DynamicConfigModel?) {
        // Memory and cache are updated together, so the next start's obtainDynamicConfigFromCache
        // uses this copy without a request.
        this.dynamicConfig = dynamicConfig
        Logger2.debug("ConfigCenter", "store dynamic config")
        CacheManager.put(
            CacheRequest("dynamic_config", value = JsonUtils.toJson(dynamicConfig))
        )
    }

    /**
     * 删除失效的启动广告图片
     */
    fun deleteLaunchAD(launch: Launch, destDir: String) {
        // The path follows fileNameFor, so this removes exactly the file that a download of that
        // URL would have written. The delete runs on an IO coroutine and is not awaited.
        val launchFilePath = FileUtils.joinPath(destDir, fileNameFor(launch.url))

        // 文件存在
        if (FileUtils.fileExists(launchFilePath)) {
            GlobalScope.launch(Dispatchers.IO) {
                File(launchFilePath).delete()
            }
        }
    }

    /**
     * 下载本地不存在的启动广告图片
     */
    private fun downloadLaunchAds(launches: List<Launch>, cachedLaunches: List<Launch>, destDir: String) {
        pendingLaunches.clear()
        // A launch is pending when its URL is absent from cachedLaunches or its image file is
        // missing. For example, new [A, B] with cached [A] and A's file present gives pending [B].
        pendingLaunches.addAll(launches.filter { launch ->
            val cachedLaunch = cachedLaunches.firstOrNull { it.url == launch.url }
            cachedLaunch == null || !FileUtils.fileExists(FileUtils.joinPath(destDir, fileNameFor(launch.url)))
        }.toMutableList())

        if (pendingLaunches.size == 0) {
            Logger2.debug("ConfigCenter", "启动广告---没有新启动广告需要下载的")
            return
        }
        Logger2.debug("ConfigCenter", "启动广告---开始下载启动广告的个数：${pendingLaunches.size}")

        // Local counters are shared by every subscriber from this call, so each call counts
        // separately.
        val successCount = AtomicInteger(0)
        val failureCount = AtomicInteger(0)
        for (launch in pendingLaunches) {
            val fileName = fileNameFor(launch.url)
            // Missing images are downloaded and counted by LaunchDownloadSubscriber. Present ones,
            // such as a new URL whose file already exists, are counted here at once.
            if (!FileUtils.fileExists(FileUtils.joinPath(destDir, fileName))) {
                CacheManager.execute(
                    CacheRequest(launch.url),
                    CacheTarget(
                        File::class.java,
                        DownloadFileMapper(destDir, fileName),
                        LaunchDownloadSubscriber(successCount, launch, fileName, failureCount),
                        savePath = destDir,
                        saveName = fileName
                    ),
                    Repository.Network
                )
                continue
            }

            successCount.incrementAndGet()
            Logger2.debug("ConfigCenter", "启动广告---已存在 fileName = $fileName")
            // Completion can be reached here, without any download, when every pending image
            // already existed.
            if (successCount.get() == pendingLaunches.size) {
                Logger2.info("ConfigCenter", "启动广告---所有下载任务全部完成!")
                launchDownloadLiveData.postValue(true)
                continue
            }
            if (failureCount.get() > 0) {
                Logger2.info(
                    "ConfigCenter",
                    "启动广告---下载成功个数 = ${successCount.get()}  下载失败个数 = ${failureCount.get()} !"
                )
                launchDownloadLiveData.postValue(false)
            }
        }
    }

    /**
     * Only null and the empty string count as empty; "0" or a blank string do not.
     */
    fun isEmptyValue(any: Any?): Boolean = when (any) {
        null -> true
        "" -> true
        else -> false
    }

    /**
     * 读取缓存的启动广告并过滤出未失效的
     */
    fun readCachedLaunches(isDelete: Boolean): ArrayList<Launch> {
        var result = ArrayList<Launch>()
        // The cached "SPLASH_AD_CONTENT" may hold launch as one object or as a list, and each
        // element is round-tripped through JSON into a Launch. Any exception, whether in parsing
        // or in filtering, yields an empty list.
        val bean = JsonUtils.fromJson(readCacheString("SPLASH_AD_CONTENT"), AdvertisementBean::class.java)
        val launches = ArrayList<Launch>()
        try {
            if (bean.launch is Map<*, *>) {
                val launch = Launch(0)
                launch.parse(JsonUtils.toJson(bean.launch))
                launches.add(launch)
            } else if (bean.launch is List<*>) {
                for (item in bean.launch as List<*>) {
                    val launch = Launch(0)
                    launch.parse(JsonUtils.toJson(item))
                    launches.add(launch)
                }
            }
            result = filterLaunches(launches, isDelete)
        } catch (ex: Exception) {
        }
        return result
    }

    /**
     * 过滤出来未失效的配置项，有效项的图片不存在时返回空列表
     * @return ArrayList<Launch>
     */
    fun filterLaunches(launchOld: List<Launch>, isDelete: Boolean = false): ArrayList<Launch> {
        val result = arrayListOf<Launch>()

        for (launch in launchOld) {
            // A launch is current when its start is empty or before now and its end is empty or
            // after now, in seconds. With now 1000, start 900 and end 1100 it is kept; end 950 is
            // expired and, with isDelete, its image is deleted.
            val currTimestamp = System.currentTimeMillis() / 1000
            val startTimeResult =
                isEmptyValue(launch.start_time) || toLong(launch.start_time) < currTimestamp
            val endTimeResult =
                isEmptyValue(launch.end_time) || toLong(launch.end_time) > currTimestamp
            if (startTimeResult && endTimeResult) {
                val url = launch.url
                // Current launches with an empty URL are skipped without emptying the result.
                if (url.isNotEmpty()) {
                    val launchFilePath = FileUtils.joinPath(advertDir(), fileNameFor(url))
                    if (FileUtils.fileExists(launchFilePath)) {
                        // 当前文件存在
                        result.add(launch)
                    } else {
                        // A single current launch without its image file makes the whole result
                        // empty, even if others have files.
                        return arrayListOf()
                    }
                }
            } else {
                if (isDelete)
                    deleteLaunchAD(launch, advertDir())
            }
        }

        return result
    }

    /**
     * app版本变更时清空本地配置
     */
    private fun clearLocalConfigsIfUpdate() {
        Logger2.debug("ConfigCenter", "clearLocalConfigs")

        // Blanks the config version and path, the news version and path, and the dynamic config,
        // and marks a first installation. The restores that follow then start from bundled assets
        // and fetch dynamic config again.
        if (isAppVersionChanged()) {
            Logger2.debug("ConfigCenter", "清空本地配置")

            CacheManager.put(
                CacheRequest(
                    "version_config",
                    value = ""
                )
            )

            // 清空已缓存的配置文件路径
            CacheManager.put(
                CacheRequest(
                    "current_config_path",
                    value = ""
                )
            )

            // 清除新闻包版本
            newsVersion = ""
            CacheManager.put(
                CacheRequest(
                    "version_news",
                    value = ""
                )
            )
            // 清空已缓存的新闻包路径
            CacheManager.put(CacheRequest("current_news_path", value = ""))

            // 清空本地动态配置
            CacheManager.put(
                CacheRequest(
                    "dynamic_config",
                    value = ""
                )
            )

            // 视为首次安装
            CacheManager.put(
                CacheRequest(
                    "application_first_installation",
                    value = true
                )
            )

            DelayedAction().schedule({ }, 0L, subscribeOn = Schedulers.io())
        }
    }

    var sourceTagPath: String? = null

    /**
     * 主题解压目录
     */
    var themeSourcePath: String? = null

    private fun applyCustomHeaders() {
        // The referer and user agent are overridden only when the config gives non-blank values.
        // The app tag is rebuilt on every call from basicInfo, and set to "" when there is none.
        mainJson?.customHeader?.run {
            referer?.takeIf { it.isNotBlank() }?.apply {
                AppVariables.setReferer(this)
            }
        }

        AppVariables.setAppTag(mainJson?.basicInfo?.run {
            "m2oSmartCity_$companyId LINGXI_${appId}_${appVersion}_$buildNumber"
        } ?: "")


        mainJson?.customHeader?.run {
            userAgent?.takeIf { it.isNotBlank() }?.apply {
                AppVariables.setUserAgent(this)
            }
        }
    }


    private fun loadThemeFromCache() {
        if (TextUtils.isEmpty(themeSourcePath))
            return

        // Reads theme.json inside themeSourcePath from the File repository through
        // ThemeConfigParser.
        val themeConfigKey = "" + themeSourcePath + File.separator + "theme.json"

        CacheManager.execute(
            CacheRequest(
                themeConfigKey
            ),
            CacheTarget(
                ThemeConfigModel::class.java,
                ThemeConfigParser(),
                ThemeConfigSubscriber()
            ),
            Repository.File
        )
    }

    private fun clearThemePath() {
        // ThemePathSubscriber treats the blank path as no theme on the next start.
        CacheManager.put(CacheRequest("current_theme_path", value = ""))
    }

    /**
     * 配置版本变化，下载新配置并记录版本
     */
    private fun Configs.apply() {
        downloadRemoteConfigs(config_url)

        // The version is recorded straight away, before the download and unzip finish.
        CacheManager.put(CacheRequest("version_config", value = version))
    }

    fun updateAppIcon(context: Context, disableAlias: String) {
        // Does nothing when the requested alias is already current. Otherwise it switches the
        // launcher alias from the current one to the one passed as disableAlias, then stores that
        // name so restoreAppIcon finds it on the next start.
        if (currentComponentName != disableAlias) {
            Logger2.debug("ConfigCenter", "更新应用图标")
            SystemUtil2.switchLauncherAlias(
                context, currentComponentName,
                disableAlias
            )

            currentComponentName = disableAlias

            // 生成应用图标配置缓存
            CacheManager.put(
                CacheRequest(
                    "current_application_icon_name",
                    value = disableAlias
                )
            )
        }
    }

    /**
     * 按生效时间检查应用图标是否需要更新
     */
    fun checkAppIcon(context: Context) {
        Logger2.debug("ConfigCenter", "查看应用图标是否需要更新")
        mainJson?.let { json ->
            var matched = false
            json.alternateIcons?.forEach { icon ->
                val currentTimestamp = System.currentTimeMillis() / 1000
                Logger2.debug(
                    "ConfigCenter",
                    "图标生效时间${icon.startTime} - ${icon.endTime},   当前时间$currentTimestamp"
                )
                // An icon applies when now is strictly between its startTime and endTime, in
                // seconds. If several apply, each is switched to in turn and the last one wins.
                if (currentTimestamp > icon.startTime.toLong() && currentTimestamp < icon.endTime.toLong()) {
                    matched = true
                    updateAppIcon(context, "com.zenbefen.android.mod_home.${icon.sign}")
                }
            }
            if (!matched) {
                // When no icon window applies, the default alternateIcon alias is restored.
                if (currentComponentName != "com.zenbefen.android.mod_home.alternateIcon") {
                    updateAppIcon(context, "com.zenbefen.android.mod_home.alternateIcon")
                }
            }
        }
    }

    /**
     * 下载新闻包
     */
    private fun News.apply() {
        downloadNews(download_url)

        // newsVersion and "version_news" are set before the package is downloaded or unzipped; the
        // cached value carries a "v" prefix, so version "12" is stored as "v12".
        newsVersion = version

        CacheManager.put(CacheRequest("version_news", value = "v$version"))
    }

    private fun applyThemeConfig(themeConfigModel: ThemeConfigModel?) {
        if (themeConfigModel == null) return

        val currentTimestamp = System.currentTimeMillis() / 1000

        // Outside the time window nothing changes, so a previously applied theme stays.
        if (currentTimestamp > themeConfigModel.startTime && currentTimestamp < themeConfigModel.endTime) {
            themeConfig = themeConfigModel

            // 灰色主题的生效范围
            if (themeConfig?.type == "GRAY") {
                validRange = themeConfig!!.validRange
            }
        }
    }

    fun markFirstInstallationDone() {
        // Turns off the first-installation flag that clearLocalConfigsIfUpdate sets.
        CacheManager.put(
            CacheRequest(
                "application_first_installation",
                value = false
            )
        )
    }

    /**
     * app版本号与缓存的版本号不一致时视为更新
     * @return Boolean
     */
    private fun isAppVersionChanged(): Boolean {
        val currentAppVersion = FunctionUtils.getVersionCode(BaseApplication.application)
        val cachedAppVersion = readCacheString("version_code")

        // An empty current version never counts as a change. An empty cached "version_code" does
        // count, as on a first start, and so does any mismatch such as cached "119" against
        // current "120".
        if (currentAppVersion.isEmpty()) {
            return false
        } else if (cachedAppVersion.isEmpty() || currentAppVersion != cachedAppVersion) {
            return true
        }
        return false
    }

    /**
     * 权限对应的版本号是否变化
     */
    fun isPermissionVersionChanged(permissionAction: PermissionAction): Boolean {
        val currentAppVersion = FunctionUtils.getVersionCode(BaseApplication.application)
        // Uses the same rule as isAppVersionChanged, but each PermissionAction has its own key,
        // built from its string form plus "_version_code".
        val cachedAppVersion = readCacheString("${permissionAction}_version_code")

        if (currentAppVersion.isEmpty()) {
            return false
        } else if (cachedAppVersion.isEmpty() || currentAppVersion != cachedAppVersion) {
            return true
        }
        return false
    }
    //</editor-fold>

    //<editor-fold desc="members the app's screens read">
    private val themeConfigLive = MutableLiveData<ThemeConfigModel?>()

    /**
     * Login state: posted true when the user has signed in.
     */
    val loginStatus = MutableLiveData<Boolean>()
    /**
     * Posted only by updateCachedConfigs.
     */
    private val configUpdatedLiveData = MutableLiveData<Boolean>()
    private val resultLiveData = MutableLiveData<Boolean>()
    private val launchCache = ArrayList<Launch>()

    fun getMainJsonModel(): MainJsonModel? = mainJson

    @JvmName("themeConfigModel")
    fun getThemeConfig(): ThemeConfigModel? = themeConfig

    fun currentThemeConfig(): ThemeConfigModel? = themeConfig

    fun themeConfigLiveData(): MutableLiveData<ThemeConfigModel?> = themeConfigLive

    /**
     * The launch flow (guide, privacy policy) runs once the main config has been read and while the
     * privacy policy has not been agreed for this app version (the agreed version is stored under
     * "version_code").
     */
    fun isFeatureEnabled(): Boolean =
        mainJson != null && readCacheString("version_code") != FunctionUtils.getVersionCode(BaseApplication.application)

    /**
     * Posted true once the config has been read on a start whose privacy policy was already agreed.
     */
    fun getConfigUpdated(): MutableLiveData<Boolean> = configUpdatedLiveData

    /**
     * Delegates to InitializerRegistry's initialized flag.
     */
    fun isStartupDone(): Boolean = app.init.InitializerRegistry.isInitialized()

    fun initConfig() = initialize()

    /**
     * Result of the install-permission settings page (request 10008).
     */
    fun getResultLiveData(): MutableLiveData<Boolean> = resultLiveData

    /**
     * null when no dynamic config has been obtained.
     */
    fun isFloatHidden(): Boolean? = dynamicConfig?.floatHidden

    /**
     * First resume of a screen: check for config updates and fetch the advertisements.
     */
    fun loadConfig(context: Context) {
        // The three requests run independently, and each needs mainJson to have been parsed first.
        checkRemoteConfigs()
        requestAndCacheLauncherAdvertisement()
        requestInAppAdvertisement()
    }

    fun getLaunches(isDelete: Boolean): ArrayList<Launch> = readCachedLaunches(isDelete)

    fun getLaunchCache(): MutableList<Launch> = launchCache

    fun getLaunchDir(): String = advertDir()

    fun getFileName(url: String): String = fileNameFor(url)

    /**
     * Folder of the installed theme package, null without one.
     */
    fun getDownloadPath(): String? = themeSourcePath

    /**
     * Folder of the installed config package, null when the bundled one is used.
     */
    fun getResourceRootPath(): String? = readCacheString("current_config_path").ifEmpty { null }

    /**
     * Each of these folders is created on demand under filesDir, and its path is rebuilt on every
     * call.
     */
    fun getImageSavePath(): String = subDir("image")

    fun getLottieDir(): String = subDir("lottie")

    fun getFolderNo(): String = subDir("folder")

    fun getVideoDir(): String = subDir("video")

    fun getAudioDir(): String = subDir("audio")

    private fun subDir(name: String): String {
        val dir = File(BaseApplication.application.filesDir, name)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    private var signature: String? = null

    fun getSignature(): String? = signature

    fun setSignature(value: String?) {
        signature = value
    }

    /**
     * Device identifiers may not be read before the privacy policy has been agreed (its version is
     * stored on agreement).
     */
    fun isPrivacyRestricted(): Boolean = readCacheString("version_code").isEmpty()

    /**
     * lazy, so its starting value reflects the cache at first access, not at object creation;
     * after that it changes only when someone posts to it.
     */
    private val privacyAgreedLiveData by lazy { MutableLiveData(!isPrivacyRestricted()) }

    /** Whether the privacy policy has been agreed (its version is cached once agreed); set true on agreement. */
    fun privacyAgreed(): MutableLiveData<Boolean> = privacyAgreedLiveData

    private val splashAdShowingLiveData = MutableLiveData(false)

    /** Whether a launch ad is playing over the home screen (LatestSplashAdDialog posts true on show, false on dismiss). */
    fun splashAdShowing(): MutableLiveData<Boolean> = splashAdShowingLiveData

    /** Personal information may not be handed to statistics SDKs before the privacy policy has been agreed. */
    fun isPersonalInfoDisabled(): Boolean = isPrivacyRestricted()

    /**
     * Returns the live map itself; updateCachedConfigs clears and refills it in place, so holders
     * see the new contents.
     */
    fun getConfigMap(): MutableMap<String, String> = cachedConfigs

    fun getString(key: String): String = readCacheString(key)
    //</editor-fold>


    //<editor-fold desc="home screen">
    /** A link the config asks the home screen to open (posted by whoever receives it). */
    private val configLinkLiveData = MutableLiveData<String?>()

    fun getConfigLink(): MutableLiveData<String?> = configLinkLiveData

    /** Rebuilds the tab pages from the tab bar now held (after the app style changed). */
    fun reload() {
        // Re-filters with the current dynamicConfig; analysedLiveData is not posted again.
        filterTabbar()
    }

    /** Asks the page on show to scroll to its top and refresh (double tap on a tab). */
    fun goTopRefresh() {
        // Posts through a named EventBus channel, and the page on show decides what to do with it.
        app.event.EventBus.channel("hmasGoTopRefresh").postValue(true)
    }

    /** Folder of the theme package in use, null without a theme. */
    fun getThemePath(): String? = themePath

    fun setThemePath(path: String?) {
        themePath = path
    }

    /**
     * Separate from themeSourcePath; only setThemePath writes it.
     */
    private var themePath: String? = null

    /** The init check's answers (CheckResultHandler) and the launch ad list's (LaunchAdResultHandler). */
    fun updateNews(news: News) = news.apply()

    fun updateConfigs(configs: Configs) = configs.apply()

    fun downloadTheme(downloadUrl: String) = downloadThemeConfig(downloadUrl)

    fun clearTheme() = clearThemePath()

    /**
     * This single-argument overload returns the string entry, or "" when it is absent.
     */
    fun readCache(key: String): String = readCacheString(key)

    /**
     * Returns the advertisement folder path rather than a cache key.
     */
    fun getAdCacheKey(): String = advertDir()

    fun cacheLaunchAds(launches: List<Launch>, cachedLaunches: List<Launch>, destDir: String) =
        downloadLaunchAds(launches, cachedLaunches, destDir)
    //</editor-fold>

    /** Switches to one of the main config's alternate icons at random; true when one was set. */
    fun randomAlternateIcon(context: Context): Boolean = switchAlternateIcon(context)

    /** The page configs by sign, as restored from the config files. */
    fun pageConfigs(): Map<String, String> = cachedConfigs

    /** Checks the back end for newer configs (the init check); answers whether a check was made. */
    fun fetchDevLatestConfig(onResult: (Boolean) -> Unit) {
        // onResult is called right away with whether an api section exists, not with the outcome
        // of the check.
        val started = mainJson?.api != null
        checkRemoteConfigs()
        onResult(started)
    }

    /** The login state pages observe. */
    fun userLoginLiveData(): MutableLiveData<Boolean> = loginStatus
}
