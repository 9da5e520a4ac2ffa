/*
 * Answers Flutter method-channel calls by name: onMethodCall routes each method string to a
 * handler that reads its arguments from the MethodCall and replies through the Result, mostly with
 * strings that are often JSON text built by JsonUtils, JSONObject or string templates. Most
 * handlers act on whatever activity FlutterBoost reports as current at the moment they run.
 * Several handlers reply later instead of at once: from a library callback, from an EventBus event
 * keyed by a fresh request id, or from a coroutine. Audio state lives in the shared AudioPlayer,
 * which playAudio initializes lazily and whose callbacks push progress and state back to Flutter
 * as FlutterChannel events. The companion object holds those asynchronous callbacks.
 */
package com.zenbefen.android.mod_flutter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import com.google.gson.Gson
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebViewSDK
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_architecture.account.ContentType
import com.zenbefen.android.lib_architecture.account.ShareType
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.flutter.FlutterRenderedRecord
import com.zenbefen.android.lib_architecture.framework.StateCacheManager
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.IAccountAuthResp
import com.zenbefen.android.lib_architecture.model.LoginResult
import com.zenbefen.android.lib_architecture.model.UserInfo
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayer
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio
import com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity
import com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment
import app.analytics.Analytics
import app.audiofloat.FloatAudioPlayer
import app.audiofloat.FloatViewManager
import app.event.EventBus
import app.cache.CacheManager
import app.http.CacheRequest
import app.common.DelayedAction
import app.common.LanguageUtils
import app.common.TabbarHolder
import app.event.EventData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingHelper
import app.log.Logger2
import org.json.JSONObject
import com.zenbefen.android.lib_architecture.floatview.FloatPermissionHelper
import app.permission.PermissionUtils
import app.permission.PermissionRequester
import com.idlefish.flutterboost.FlutterBoost
import app.util.AspectRatios
import app.util.JsonUtils
import app.util.StringResources
import app.util.SystemUtil2
import com.nornezo.util.ThreadUtil
import app.util.ToastUtils2
import java.io.File

/**
 * A single instance can serve every routed method, because the class holds no state besides its
 * log tag; anything that persists between calls lives in AudioPlayer, ConfigCenter,
 * StateCacheManager or EventBus.
 */
class FlutterMethodCallHandler : MethodCallHandler {

    /**
     * Log tag for this class's Logger2 calls; the companion callbacks read it back through
     * getLogTag or handler.tag.
     */
    internal val tag = "FlutterMethodCall"

    /**
     * Matching is on the exact, case-sensitive method string, and several Flutter-side names
     * differ in case from the Kotlin methods (getHMASHeaders goes to getHmasHeaders), so a new
     * method needs both a branch here and a handler.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getHMASHeaders" -> getHmasHeaders(call, result)
            "getHMASLanguageInfo" -> getHmasLanguageInfo(call, result)
            "getNativeTabBarHidden" -> getNativeTabBarHidden(call, result)
            "getDynamicConfig" -> getDynamicConfig(call, result)
            "getAppGrayConfig" -> getAppGrayConfig(call, result)
            "setAlternateIconsRandom" -> setAlternateIconsRandom(call, result)
            "getCurrentOnTabBar" -> getCurrentOnTabBar(call, result)
            "getWeChatLogin" -> getWeChatLogin(call, result)
            "requestPlatformLogin" -> requestPlatformLogin(call, result)
            "getStatusBarStyle" -> getStatusBarStyle(call, result)
            "setStatusBarStyle" -> setStatusBarStyle(call, result)
            "getOrientationType" -> getOrientationType(call, result)
            "setOrientationType" -> setOrientationType(call, result)
            "getThemeImage" -> getThemeImage(call, result)
            "getThemeResource" -> getThemeResource(call, result)
            "getNativeImage" -> getNativeImage(call, result)
            "hmasStateManage" -> hmasStateManage(call, result)
            "getPageConfig" -> getPageConfig(call, result)
            "getAllPageConfig" -> getAllPageConfig(call, result)
            "requestDevLatestConfig" -> requestDevLatestConfig(call, result)
            "goToNativeScan" -> goToNativeScan(call, result)
            "requestShareTo" -> requestShareTo(call, result)
            "webPageBrowserOpen" -> webPageBrowserOpen(call, result)
            "webPageRefresh" -> webPageRefresh(call, result)
            "clearImageCache" -> clearImageCache(call, result)
            "getImageCacheSize" -> getImageCacheSize(call, result)
            "setNativeTabBarHidden" -> setNativeTabBarHidden(call, result)
            "checkVersionUpdate" -> checkVersionUpdate(call, result)
            "getMockJsonData" -> getMockJsonData(call, result)
            "setTheme" -> setTheme(call, result)
            "appUserReviews" -> appUserReviews(call, result)
            "postNativeNotification" -> postNativeNotification(call, result)
            "callJsMethod" -> callJsMethod(call, result)
            "setDarkModeFollowSystem" -> setDarkModeFollowSystem(call, result)
            "showToast" -> showToast(call, result)
            "checkPermission" -> checkPermission(call, result)
            "getAndroidSdkInt" -> getAndroidSdkInt(call, result)
            "playAudio" -> playAudio(call, result)
            "getPlayAudioData" -> getPlayAudioData(call, result)
            "getFontPath" -> getFontPath(call, result)
            "oneClickAuth" -> oneClickAuth(call, result)
            "callTelePhone" -> callTelePhone(call, result)
            "getLiveOrder" -> getLiveOrder(call, result)
            "getLocationInfo" -> getLocationInfo(call, result)
            else -> {
                // An unmatched name is only logged; nothing is sent on the Result for it.
                Logger2.info(tag, "onMethodCall else")
            }
        }
    }

    /**
     * 获取hmas请求头信息
     */
    fun getHmasHeaders(call: MethodCall, result: Result) {
        Logger2.info(tag, "getHMASHeaders")
        // The header map from ConfigCenter is serialized into one JSON string, so Flutter receives
        // text and decodes it on its side.
        val headers = ConfigCenter.buildHeaders()
        result.success(JsonUtils.toJson(headers))
    }

    /**
     * 多语言相关
     */
    fun getHmasLanguageInfo(
        call: MethodCall,
        result: Result
    ) {
        val methodName = call.argument<String>("methodName")
        val arguments = call.argument<Map<String, String>>("arguments")
        val languageMap = JSONObject()
        // methodName selects the sub-operation, and the only key read from the optional arguments
        // map is languageCode.
        if (methodName == "getLanguageMap") { //获取app多语言相关信息
            // When languageCode is absent or empty, languageType stays the empty string and is
            // passed unchanged to LanguageUtils.loadStrings.
            var languageType = ""
            val languageCode = arguments?.get("languageCode")
            if (!languageCode.isNullOrEmpty())
                languageType = languageCode
            // success is the text "1" rather than a boolean, so a reply looks like
            // {"success":"1","result":...}.
            languageMap.put("success", "1")
            languageMap.put(
                "result",
                LanguageUtils.loadStrings(
                    BaseApplication.getContext(),
                    languageType
                )
            )
        } else if (methodName == "getSystemLanguage") { // 系统多语言信息
            languageMap.put("success", "1")
            languageMap.put("result", LanguageUtils.getSystemLanguage2())
        }

        // For any other methodName neither key is set, and the reply is the text {}.
        Logger2.debug(tag, "获取多语言相关信息 $languageMap")
        result.success(languageMap.toString())
    }



    /**
     * 获取底部导航栏是否显示
     *
     */
    fun getNativeTabBarHidden(call: MethodCall, result: Result) {
        Logger2.info(tag, "getNativeTabBarHidden")
        // Reads the same "tabbar_visible" Int event that setNativeTabBarHidden posts to; the reply
        // is true only when the value equals View.VISIBLE, so GONE or a value that was never
        // posted gives false.
        result.success(EventBus.getEvent("tabbar_visible", Int::class.java, null).value == View.VISIBLE)
    }


    /**
     * 获取灰度配置
     */
    fun getAppGrayConfig(call: MethodCall, result: Result) {
        // The safe call followed by toString turns a missing validRange into the text "null"
        // instead of throwing.
        result.success(ConfigCenter.validRange?.global.toString())
    }


    /**
     * 获取动态配置
     *
     * 返回格式 {"isExamining":"0"}
     */
    fun getDynamicConfig(call: MethodCall, result: Result) {
        // The JSON is assembled by a string template; when dynamicConfig is null the fallback 0
        // gives {"isExamining":"0"}.
        result.success("{\"isExamining\":\"${ConfigCenter.dynamicConfig?.isExamining ?: 0}\"}")
    }

    fun setAlternateIconsRandom(call: MethodCall, result: Result) {
        // ConfigCenter needs a live activity to pick the icon, so when FlutterBoost has none the
        // call fails with code "-1" rather than succeeding.
        val activity = FlutterBoost.instance().currentActivity()
        if (activity == null) {
            result.error(
                "-1",
                "生成随机图标失败",
                "获取当前activity失败"
            )
            return
        }
        val alternateIcons = ConfigCenter.randomAlternateIcon(activity)
        result.success(alternateIcons)
    }

    /**
     * 获取当前tab位置
     */
    fun getCurrentOnTabBar(call: MethodCall, result: Result) {
        Logger2.info(tag, "getCurrentOnTabBar")
        // Only a FlutterRouteFragment container can report route visibility; any other container
        // type, or none at all, answers false.
        val routeIndex = FlutterBoost.instance().currentViewContainer()
        if (routeIndex is FlutterRouteFragment) {
            result.success(routeIndex.getRouteVisible())
        } else {
            result.success(false)
        }
    }


    /**
     * 微信登录
     */
    fun getWeChatLogin(call: MethodCall, result: Result) {
        Logger2.info(tag, "getWeChatLogin")
        result.success("")
    }


    /**
     * 第三方登录
     *
     * return JsonString(loginResult)
     */
    fun requestPlatformLogin(call: MethodCall, result: Result) {
        // Each branch attaches an observer to an EventBus event keyed by a millisecond-timestamp
        // request id, then calls AccountManager.login with that same id, so the reply is sent when
        // the account layer posts under that key. The observer is bound to the current activity's
        // lifecycle, which requires that activity to be a LifecycleOwner.
        val activity = FlutterBoost.instance().currentActivity()
        // 构造登录流程返回对象
        val loginResult = LoginResult(
            userInfo = UserInfo()
        )

        // A missing or unrecognized loginType matches no branch, so no observer is attached and no
        // login starts.
        when (call.argument<String>("loginType")) {
            "wechat" -> { //微信登录
                // The observer is attached before AccountManager.login so that it is already
                // listening when the account layer posts under this id.
                val reqId = System.currentTimeMillis().toString()
                EventBus.getEvent(reqId, IAccountAuthResp::class.java, null)
                    .observe(
                        activity as LifecycleOwner,
                        { onWechatAuthResult(loginResult, result, it) })
                AccountManager.login(
                    "WeChat",
                    AccountLoginRequest(reqId)
                )
            }
            "sina" -> { // 微博登录
                val reqId = System.currentTimeMillis().toString()
                // This branch expects a finished LoginResult in the event and forwards it as JSON
                // without reshaping it.
                EventBus.getEvent(reqId, LoginResult::class.java, null)
                    .observe(activity as LifecycleOwner) {
                        result.success(JsonUtils.toJson(it))
                    }
                AccountManager.login(
                    "weibo",
                    AccountLoginRequest(reqId)
                )
            }
            "qq" -> { //qq登录
                val reqId = System.currentTimeMillis().toString()
                // These results arrive as a JSONObject, and onQqAuthResult maps them into
                // loginResult before replying.
                EventBus.getEvent(reqId, JSONObject::class.java, null)
                    .observe(
                        activity as LifecycleOwner,
                        { onQqAuthResult(loginResult, result, it) })
                AccountManager.login(
                    "QQ",
                    AccountLoginRequest(reqId)
                )
            }
            "geyan" -> { //个验登录
                val reqId = System.currentTimeMillis().toString()
                // This branch passes the handler instead of loginResult; onGeyanAuthResult
                // forwards the raw JSON text as received.
                EventBus.getEvent(reqId, JSONObject::class.java, null)
                    .observe(
                        activity as LifecycleOwner,
                        { onGeyanAuthResult(this, result, it) })
                AccountManager.login(
                    "Geyan",
                    AccountLoginRequest(reqId)
                )
            }
        }
    }

    /**
     * 获取状态栏的ui颜色
     */
    fun getStatusBarStyle(call: MethodCall, result: Result) {
        Logger2.info(tag, "getStatusBarStyle    ${call.arguments}")
        val activity = FlutterBoost.instance().currentActivity()
        if (activity == null) {
            result.error(
                "-1",
                "获取状态栏ui颜色失败",
                "获取当前activity失败"
            )
            return
        }

        // The status bar font color is sent back as its toString text.
        val color = SystemUtil2.getStatusBarFontColor(activity)
        result.success(color.toString())
    }

    /**
     * 设置状态栏的ui颜色
     */
    fun setStatusBarStyle(call: MethodCall, result: Result) {
        Logger2.info(tag, "setStatusBarStyle    ${call.arguments}")
        val activity = FlutterBoost.instance().currentActivity()
        if (activity == null) {
            result.error(
                "-1",
                "设置状态栏ui颜色失败",
                "获取当前activity失败"
            )
            return
        }
        // statusBarStyle arrives as a string and is parsed to Int after the activity check; a
        // missing or non-numeric value throws at this point.
        val statusBarStyle = call.argument<String>("statusBarStyle")!!.toInt()
        SystemUtil2.setStatusBarFontColor(activity, statusBarStyle)
        result.success("")
    }

    /**
     *获取当前屏幕的选装状态
     */
    fun getOrientationType(call: MethodCall, result: Result) {
        Logger2.info(tag, "getOrientationType    ${call.arguments}")
        val activity = FlutterBoost.instance().currentActivity()
        if (activity == null) {
            result.error(
                "-1",
                "获取当前屏幕选装状态失败",
                "获取当前activity失败"
            )
            return
        }
        result.success(SystemUtil2.getOrientationType(activity))
    }

    /**
     * 设置屏幕旋转方向
     */
    fun setOrientationType(call: MethodCall, result: Result) {
        Logger2.info(tag, "setOrientationType    ${call.arguments}")
        val activity = FlutterBoost.instance().currentActivity()
        if (activity == null) {
            result.error(
                "-1",
                "设置当前屏幕选装状态失败",
                "获取当前activity失败"
            )
            return
        }
        // Uses the same string-to-Int parsing as statusBarStyle; the reply is whatever
        // SystemUtil2.setOrientationType returns.
        val orientation = call.argument<String>("orientation")!!.toInt()
        result.success(SystemUtil2.setOrientationType(activity, orientation))
    }

    /**
     * 获取主题图片
     */
    fun getThemeImage(call: MethodCall, result: Result) {
        Logger2.info(tag, "getThemeImage")
        result.success("")
    }

    /**
     * 获取主题资源 配置+图片路径
     */
    fun getThemeResource(call: MethodCall, result: Result) {
        Logger2.info(tag, "getThemeResource ")
        val map = HashMap<String, Any?>()
        map["config"] = ConfigCenter.themeConfig
        // The image folder is the theme path plus the separator plus "image", so a theme path
        // /data/theme becomes /data/theme/image. getThemePath() must be non-null here because of
        // the assertion.
        map["imagePath"] = ConfigCenter.getThemePath()!! + File.separator + "image"
        val json = JsonUtils.toJson(map)
        Logger2.info(tag, "getThemeResource $json")
        result.success(JsonUtils.toJson(map))
    }

    /**
     * 获取本地图片
     */
    fun getNativeImage(call: MethodCall, result: Result) {
        Logger2.info(tag, "getNativeImage")
        // Only local names are resolved. A null name, or one starting with "http" (a test that
        // also matches https), gets an empty reply.
        val name = call.argument<String>("name")
        // 网络图片不处理
        if (name == null || name.startsWith("http")) {
            result.success("")
            return
        }
        // This test runs after the null check, so name is non-null here; an empty string does not
        // start with "http" and is caught only by this test.
        if (TextUtils.isEmpty(name)) {
            result.success("")
            return
        }
        result.success(CommonMethods.getImageUrl(name))
    }

    /**
     * Works on the advertisement cache from StateCacheManager. When no cache exists, every
     * sub-operation is skipped and the reply is the empty string. Among the sub-operations, only
     * getIsSubscribed and getIsSubscribedArray put anything in the reply.
     */
    fun hmasStateManage(call: MethodCall, result: Result) {
        val methodName = call.argument<String>("methodName")
        val arguments = call.argument<Map<String, String>>("arguments")
        var resultCache = ""
        // subscribeID falls back to the empty string when arguments or the key is missing.
        val subscribeID = arguments?.get("subscribeID") ?: ""
        val cache = StateCacheManager.getAdvertisementCache()
        if (cache != null) {
            // 用户ID后10位（cache,key变更使用）
            val lastMessage =
                CommonMethods.getUserId().takeIf { it.isNotEmpty() }
                    ?.takeLast(10) ?: ""
            // The suffix is set before any sub-operation runs, so each one uses the current user's
            // key. For example, "12345678901234" gives "5678901234", a shorter id is kept whole,
            // and an empty id gives "".
            cache.lastMessage = lastMessage

            when (methodName) {
                "getIsSubscribed" -> { //获取订阅状态
                    cache.findIndexById(subscribeID)
                    // The lookup result is embedded as a quoted string, so a result of 1 produces
                    // {"isSubscribed":"1"}.
                    resultCache = "{\"isSubscribed\":\"" + cache.findIndexById(subscribeID) + "\"}"
                }
                "setSubscribe" -> { //保存订阅状态
                    // isSubscribed is parsed with toInt, so a non-numeric value throws; when the
                    // key is absent the value defaults to 0.
                    val isSubscribed = arguments?.get("isSubscribed")?.toInt() ?: 0
                    StateCacheManager.getAdvertisementCache()?.dispatchEvent(subscribeID, isSubscribed)
                    Logger2.info(getLogTag(), "保存订阅状态 $subscribeID $isSubscribed")
                }
                "getIsSubscribedArray" -> { //获取订阅标识ID
                    // Sends back the cache's key string exactly as stored.
                    resultCache = cache.cacheKey
                }
                "reloadAllStorage" -> { //重新加载存储
                    // After the refresh the reply is the empty string, since resultCache is not
                    // set on this path.
                    cache.refresh()
                }
            }
        }
        result.success(resultCache)
    }

    /**
     * 获取所有页面配置
     */
    fun getAllPageConfig(call: MethodCall, result: Result) {
        Logger2.info(tag, "getAllPageConfig${call.arguments}")
        result.success("")
    }


    /**
     * 获取页面配置
     */
    fun getPageConfig(call: MethodCall, result: Result) {
        Logger2.info(tag, "getPageConfig    ${call.arguments}")
        // sign indexes the page config map, and a sign that is not in the map yields a null
        // success value.
        val configs = ConfigCenter.pageConfigs()
        val sign = call.argument<String>("sign")
        result.success(configs[sign])
    }

    /**
     * 请求最新的配置
     *
     */
    fun requestDevLatestConfig(call: MethodCall, result: Result) {
        // The reply waits for the fetch callback and wraps the boolean in quote characters, so
        // Flutter receives "true" or "false" with the quotes as part of the text.
        ConfigCenter.fetchDevLatestConfig { success ->
            result.success("\"${success}\"")
        }
    }


    /**
     * 跳转到扫码界面
     */
    fun goToNativeScan(call: MethodCall, result: Result) {
        CommonMethods.openScanner()
    }


    /**
     * 分享到
     */
    fun requestShareTo(call: MethodCall, result: Result) {
        FlutterBoost.instance().currentActivity()
        // Builds a flat string map for CommonMethods.requestShareTo and renames keys on the way:
        // title becomes shareTitle, brief becomes shareBrief, link becomes shareLink and
        // shareImagePath becomes shareImageAbsPath. An optional argument that is absent is simply
        // left out of the map.
        val shareMap = mutableMapOf<String, String>().apply {
            // shareType and contentType are put in on every call, normalized through each enum's
            // fromName and stored by the enum's name.
            put("shareType", ShareType.fromName(call.argument("shareType")).name)
            put("contentType", ContentType.fromName(call.argument("contentType")).name)
            call.argument<String>("title")?.run { put("shareTitle", this) }
            call.argument<String>("brief")?.run { put("shareBrief", this) }
            call.argument<String>("link")?.run { put("shareLink", this) }

            // 分享图片
            call.argument<String>("shareImageURL")
                ?.let { put("shareImageURL", it) }
            call.argument<String>("shareImagePath")
                ?.let { put("shareImageAbsPath", it) }

            call.argument<String>("shareImageType")?.run { put("shareImageType", this) }
            call.argument<String>("relatedId")?.run { put("relatedId", this) }
            call.argument<String>("moduleId")?.run { put("moduleId", this) }
            call.argument<String>("siteId")?.run { put("siteId", this) }
        }

        // 判断当前activity是否是透明的activity
        val currentActivity = FlutterBoost.instance().currentActivity()
        // When the current activity is the transparent Flutter activity, the share is deferred by
        // 500 ms through DelayedAction; otherwise it starts at once. In both cases shareTo looks
        // up the current activity again when it actually runs.
        if (currentActivity is HogeFlutterTransparentActivity) {
            DelayedAction().schedule({ shareTo(shareMap, result) }, 500L)
        } else {
            shareTo(shareMap, result)
        }
    }

    /**
     * 网址开启浏览器页面
     */
    fun webPageBrowserOpen(call: MethodCall, result: Result) {
        // Hands the link to the system as an ACTION_VIEW intent started from the current activity.
        // Any exception while building or starting the intent, such as a null link or no app able
        // to open it, shows the parameter-exception toast instead.
        val url = call.argument<String>("webLink")
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            FlutterBoost.instance().currentActivity().startActivity(intent)
        } catch (e: Exception) {
            ToastUtils2.showToast(R.string.hmas_arouter_parameter_exception)
        }
    }

    /**
     * 网页刷新
     */
    fun webPageRefresh(call: MethodCall, result: Result) {
        // Reloads the topmost web view registered with HogeWebViewSDK; its iWebView has to be a
        // DefaultWebView for the cast to succeed.
        val hogeWebSDK = HogeWebViewSDK.getInstance().topHogeWebView()
        (hogeWebSDK?.iWebView as DefaultWebView).reload()
    }


    /**
     * 清除图片缓存
     */
    fun clearImageCache(call: MethodCall, result: Result) {
        // Replies with whatever value CommonMethods passes to its callback when clearing
        // completes.
        CommonMethods.clearImageCache { result.success(it) }
    }


    /**
     * 获取图片缓存尺寸
     */
    fun getImageCacheSize(call: MethodCall, result: Result) {
        // The cache size from the callback is sent as its string form.
        CommonMethods.queryImageCacheSize { cacheSize ->
            result.success("$cacheSize")
        }
    }

    /**
     * 设置底部导航栏是否显示
     */
    fun setNativeTabBarHidden(call: MethodCall, result: Result) {
        Logger2.info(tag, "setNativeTabBarHidden")
        var success = false
        // The reply is true only when setTabBarHidden arrived as a boolean. true posts View.GONE
        // and false posts View.VISIBLE to the shared "tabbar_visible" event that
        // getNativeTabBarHidden reads.
        val tabBarHidden = call.argument<Boolean>("setTabBarHidden")
        if (tabBarHidden != null) {
            success = true
            EventBus.getEvent("tabbar_visible", Int::class.java, null).postValue(if (tabBarHidden) View.GONE else View.VISIBLE)
        }
        result.success(success)
    }

    /**
     * 检查app版本更新
     */
    fun checkVersionUpdate(call: MethodCall, result: Result) {
        val activity = FlutterBoost.instance().currentActivity()
        // The first lambda given to checkVersion is empty. The trailing one maps hasNewApp to an
        // Int reply: 1 only when it is exactly true, and 0 for false or null.
        CommonMethods.checkVersion(
            activity,
            { }
        ) { hasNewApp ->
            val needUpdate = if (hasNewApp == true) {
                1
            } else {
                0
            }
            result.success(needUpdate)
        }
    }

    fun getMockJsonData(call: MethodCall, result: Result) {
        Logger2.info(tag, "getMockJsonData${call.arguments}")
        result.success("")
    }

    // Theme  主题设置
    fun setTheme(call: MethodCall, result: Result) {
        Logger2.info(tag, "setTheme")
        result.success("")
    }

    /**
     * 跳转应用商店评价
     */
    fun appUserReviews(call: MethodCall, result: Result) {
        Logger2.info(tag, "appUserReviews： arguments: ${JsonUtils.toJson(call.arguments)}")
        // Opens the store page for the fixed package string given here and replies with the empty
        // string right away, without waiting for the store.
        CommonMethods.openAppStore(BaseApplication.getContext(), "com.example.newsapp")
        result.success("")
    }

    /**
     * 发送原生的通知
     */
    fun postNativeNotification(call: MethodCall, result: Result) {
        when (call.argument<String>("name")) {
            "hmas_ChangeLanguage" -> { // 更改多语言
                // The current language is saved in the cache under "hmas_savedCurrentLanguage"
                // before it is applied to the current activity.
                val currentLanguage = CommonMethods.currentLanguage
                val cacheRequest = CacheRequest(
                    "hmas_savedCurrentLanguage",
                    value = currentLanguage
                )
                CacheManager.put(cacheRequest)
                LanguageUtils.applyLanguage(FlutterBoost.instance().currentActivity())
            }
            "hmas_UserLogout" -> { //退出登录
                // Login state flows through ConfigCenter's login LiveData: logout posts false and
                // hmas_GetUserInfoOnLogin posts true. Each branch then records an analytics event
                // against the current activity, and the elvis return leaves early only when there
                // is no current activity, which happens after the LiveData update.
                ConfigCenter.userLoginLiveData().postValue(false)
                // 埋点记录,退出登录
                FlutterBoost.instance().currentActivity()?.let {
                    Analytics.track(
                        it, EventData.generateEventData(
                            "userLogout", mapOf()
                        )
                    )
                } ?: return
            }
            "hmas_GetUserInfoOnLogin" -> {//登录成功通知
                ConfigCenter.userLoginLiveData().postValue(true)
                // 埋点记录 登陆成功
                FlutterBoost.instance().currentActivity()?.let {
                    Analytics.track(
                        it, EventData.generateEventData(
                            "userLogin", mapOf()
                        )
                    )
                } ?: return
            }
            "hmas_ChangeAppStyle" -> { // 更换app模版风格
                Logger2.debug(tag, "postNativeNotification:hmas_ChangeAppStyle")
                val userInfo: Map<String, String>? =
                    call.argument<Map<String, String>>("userInfo")
                // userInfo must be a non-empty string map that carries currentAppStyle. reloadApp
                // counts as true only when it is non-empty and AspectRatios.parseBoolean accepts
                // it, so a missing reloadApp switches the style without reloading.
                if (userInfo.isNullOrEmpty()) return
                val reloadApp = userInfo["reloadApp"]
                // 是否重新启动app
                val isReloadApp =
                    !TextUtils.isEmpty(reloadApp) && AspectRatios.parseBoolean(reloadApp)
                val currentAppStyle = userInfo["currentAppStyle"]
                // 判断新切换的风格
                if (TextUtils.isEmpty(currentAppStyle)) return
                // The non-null assertion on currentAppStyle is covered by the isEmpty check just
                // above.
                TabbarHolder.helper.changeAppStyle(
                    FlutterBoost.instance().currentActivity(),
                    currentAppStyle!!,
                    isReloadApp
                )
                Logger2.debug(tag, "hmas_ChangeAppStyle:$currentAppStyle + $isReloadApp")
            }
        }
    }

    /**
     * 使用 js 方法
     *
     */
    fun callJsMethod(call: MethodCall, result: Result) {
        Logger2.info(tag, "callJsMethod： arguments: ${JsonUtils.toJson(call.arguments)}")
        val methodName = call.argument<String>("methodName")
        val arguments = call.argument<Map<String, Any>>("arguments")

        val hogeWebSDK = HogeWebViewSDK.getInstance().topHogeWebView()
        val iWebView = hogeWebSDK?.iWebView
        Logger2.info(tag, "当前iWebView: $iWebView")

        // Sends the JS method name and its argument map, serialized to JSON, to the topmost web
        // view's iWebView; when there is no web view, the safe calls make this a no-op. The value
        // the JS returns is dropped by ignoreJsResult.
        HogeWebViewSDK.getInstance().topHogeWebView()?.iWebView?.callJsMethod(
            methodName,
            JsonUtils.toJson(arguments)
        ) { value -> ignoreJsResult(value) }
    }

    /**
     * 设置深色模式
     */
    fun setDarkModeFollowSystem(call: MethodCall, result: Result) {
        Logger2.info(tag, "setDarkModeFollowSystem")
        val followSystem = call.argument<Int>("followSystem")
        // When followSystem is present, the reply is what SystemUtil2.setNightMode returns; when
        // it is absent, the reply is null and night mode is left unchanged.
        result.success(followSystem?.let { SystemUtil2.setNightMode(it) })
    }

    /**
     * flutter 显示 toast
     */
    fun showToast(call: MethodCall, result: Result) {
        // The whole arguments object is cast to a map, so a payload that is not a map throws here.
        val arguments = call.arguments as Map<String, Any>
        // isShowLoading switches between two modes. When it is absent, tips is shown as a centered
        // toast. When it is present, its text is compared with "1", so both the number 1 and the
        // string "1" show the loading dialog on the current activity, and any other value hides
        // it.
        val isShowLoading = arguments["isShowLoading"]
        if (isShowLoading == null) {
            val tips = arguments["tips"]
            if (tips != null) {
                ToastUtils2.showTextAt(tips.toString(), Gravity.CENTER)
            }
        } else {
            if (isShowLoading.toString() == "1") {
                val activity = FlutterBoost.instance().currentActivity()
                LoadingHelper.show(activity)
                LoadingHelper.showWithMessage("")
            } else {
                LoadingHelper.hide()
            }
        }
    }


    /**
     * 检查权限
     */
    fun checkPermission(call: MethodCall, result: Result) {
        val permission = call.argument<String>("permission_key")
        // A missing or empty permission_key answers true at once, without checking or asking for
        // anything.
        if (TextUtils.isEmpty(permission)) {
            result.success(true)
            return
        }

        var permissions = arrayOf<String>()
        // Each known key maps to a permission array from PermissionUtils; an unknown key leaves
        // the array empty.
        when (permission) {
            "camera" -> permissions = PermissionUtils.cameraPermissions
            "camera_audio" -> permissions = PermissionUtils.getCameraAudioPermissions()
            "calendar" -> permissions = PermissionUtils.calendarPermissions
            "audio" -> permissions = PermissionUtils.getAudioPermissions()
            "video_storage" -> permissions = PermissionUtils.getVideoPermissions()
            "image_storage" -> permissions = PermissionUtils.getImagePermissions()
            "location" -> permissions = PermissionUtils.locationPermissions
        }
        // 没有获取到权限标识说明不需要权限,直接成功
        if (permissions.isEmpty()) {
            result.success(true)
            return
        }

        val currentActivity = FlutterBoost.instance().currentActivity()
        // If the permissions are already granted, true is sent synchronously; otherwise the reply
        // waits for PermissionRequestCallback, which checks the grant again once the request
        // settles.
        if (PermissionUtils.hasPermissions(currentActivity, permissions)) {
            result.success(true)
        } else {
            // 需要进行申请权限
            PermissionRequester.requestPermissions(
                currentActivity,
                permissions,
                PermissionRequestCallback(permissions, result, currentActivity)
            )
        }
    }

    fun getAndroidSdkInt(call: MethodCall, result: Result) {
        // Replies with the device API level as an Int.
        result.success(Build.VERSION.SDK_INT)
    }

    /**
     * 音频播放
     */
    fun playAudio(call: MethodCall, result: Result) {
        // Applies one batch of audio commands to the shared AudioPlayer in a fixed order: lazy
        // init, cover image, seek, auto-next, progress callback, state and position listeners,
        // index, playlist, clearing, audio type, speed, play state and float window. Several
        // commands can arrive in one call, and later steps see the effects of earlier ones.
        Logger2.info(tag, "Ray------->" + call.arguments)
        val ttlList = ArrayList<Audio>()
        // position stays -1 unless the index argument sets it during this call; later steps use -1
        // to mean no index was given.
        var position = -1
        val currentActivity = FlutterBoost.instance().currentActivity()
        // On the first call the player is created lazily. A call that only removes the float
        // window or pauses has nothing to act on yet, so it replies and returns.
        if (!AudioPlayer.isInitialized()) {
            val floatWindowType = call.argument<String>("floatWindowType")
            if ("remove" == floatWindowType) {
                result.success("over init playAudio")
                return
            }
            val state = call.argument<String>("state")
            if ("pause" == state) {
                result.success("over init playAudio")
                return
            }
            // On a BaseMvvmActivity, a dialog listener is installed that shows the audio float
            // again once float permission is granted, but only when the player is initialized, has
            // a playing index other than -1 and has a non-empty playlist. This is the same
            // condition the "show" branch uses below.
            if (currentActivity is BaseMvvmActivity<*, *>) {
                currentActivity.setOnDialogListener({
                    if (FloatPermissionHelper.hasFloatPermission(currentActivity)) {
                        if (AudioPlayer.isInitialized() && AudioPlayer.getPlayingIndex() != -1 && !AudioPlayer.playList().isEmpty()) {
                            FloatViewManager.showAudioFloat(currentActivity)
                            FloatAudioPlayer.factory.get(currentActivity).resumeFloat()
                            FloatAudioPlayer.factory.get(currentActivity).setFloatSpeed(AudioPlayer.getPlayingIndex())
                        }
                    }
                })
            }
            // Initialization happens after the listener is installed and before any getPlayer()
            // call further down.
            AudioPlayer.initialize(currentActivity)
        }
        val channelData = call.argument<Map<String, Any?>>("channelData")
        if (channelData != null) {
            // An indexpic in channelData is stored on AudioPlayer and takes precedence over each
            // track's own indexpic when the Audio list is built below.
            if (channelData.containsKey("indexpic")) {
                AudioPlayer.setIndexPic(channelData["indexpic"].toString())
            }
        }

        // 从指定位置开始播放
        val seekTime = call.argument<Double>("seekTime")
        seekTime?.let {
            // seekTime is a Double in seconds and is converted to whole milliseconds, so 12.5
            // becomes 12500; playback starts right after the seek.
            AudioPlayer.getPlayer().seekTo((it * 1000).toInt())
            AudioPlayer.getPlayer().play()
        }

        // 播放完毕后是否自动播放下一个
        val autoPlayNext = call.argument<Boolean>("autoPlayNext")
        autoPlayNext?.let {
            AudioPlayer.getPlayer().setAutoPlayNext(it)
        }

        // 是否回调当前播放进度
        val callBackCurrentTime = call.argument<Boolean>("callBackCurrentTime")
        callBackCurrentTime?.let {
            // Only true installs the progress callback; false does not remove a callback installed
            // by an earlier call.
            if (it) {
                AudioPlayer.getPlayer()
                    .setProgressCallback { currentPosition, duration, bufferingPercentage ->
                        onAudioProgress(currentPosition, duration, bufferingPercentage)
                    }
            }
        }
        // 播放状态监听
        AudioPlayer.getPlayer().setStateCallback { playbackState ->
            onAudioStateChanged(this, playbackState)
        }

        // 播放位置监听
        AudioPlayer.getPlayer().setPositionCallback { newPosition, oldPosition ->
            Logger2.log("music change newPosition${newPosition} oldPosition------${oldPosition}")
            // A track change reported by the player updates the shared current index and notifies
            // Flutter on the UI thread through AudioPlayDataEvent.
            position = newPosition
            AudioPlayer.setCurrentIndex(newPosition)
            ThreadUtil.runOnUiThread(Runnable { AudioPlayDataEvent(newPosition, this).invoke() })
        }
        // 设置当前索引
        val mCurrentIndex = call.argument<Int>("index")
        // index sets both the local position and the shared current index before the playlist is
        // handled.
        if (mCurrentIndex != null) {
            position = mCurrentIndex
            AudioPlayer.setCurrentIndex(mCurrentIndex)
        }

        // 请求播放的数据列表
        val playData = call.argument<List<Any>>("playData")
        if (playData != null) {
            // A new playData replaces the shared raw list and rebuilds the player's Audio list
            // from every map entry. Entries that are not maps stay in the raw list but get no
            // Audio, and missing fields become the text "null" through toString.
            AudioPlayer.setPlayList(playData)
            playData.forEach {
                if (it is Map<*, *>) {
                    ttlList.add(Audio().apply {
                        this.id = it["id"].toString()
                        this.title = it["title"].toString()
                        this.m3u8Url = it["m3u8"].toString()
                        this.indexPic = AudioPlayer.getIndexPic() ?: it["indexpic"].toString()
                        it["time_status"]?.let { timeStatus -> this.timeStatus = timeStatus.toString() }
                        it["can_play"]?.let { canPlay -> this.canPlay = canPlay.toString() }
                        channelData?.let { channelData ->
                            Logger2.info(getLogTag(), "Ray---status--->" + channelData["status"])
                            Logger2.info(getLogTag(), "Ray---title--->" + channelData["title"])
                            channelData["title"]?.let { title -> this.subtitle = title.toString() }
                        }
                    })
                }
            }

            AudioPlayer.getPlayer().setAudioList(ttlList)
            // 设置播放起始位置 索引小于0时从0开始
            AudioPlayer.getPlayer().setPlayIndex(position.coerceAtLeast(0))
        }
        if (position != -1) {
            // When no playData was sent, an index inside the stored list rebuilds the Audio list
            // from the stored raw list and jumps to that index. For example, index 2 with five
            // stored maps resumes at the third track, and an index at or past the list size is
            // ignored. When playData was sent, the block above has already set the list.
            if (position < AudioPlayer.playList().size && playData.isNullOrEmpty()) {
                AudioPlayer.setCurrentIndex(position)
                AudioPlayer.playList().forEach {
                    if (it is Map<*, *>) {
                        ttlList.add(Audio().apply {
                            this.id = it["id"].toString()
                            this.title = it["title"].toString()
                            this.m3u8Url = it["m3u8"].toString()
                            this.indexPic = AudioPlayer.getIndexPic() ?: it["indexpic"].toString()
                            it["time_status"]?.let { timeStatus -> this.timeStatus = timeStatus.toString() }
                            it["can_play"]?.let { canPlay -> this.canPlay = canPlay.toString() }
                            channelData?.let { channelData ->
                                Logger2.info(getLogTag(), "Ray---status--->" + channelData["status"])
                                Logger2.info(getLogTag(), "Ray---title--->" + channelData["title"])
                                channelData["title"]?.let { title -> this.subtitle = title.toString() }
                            }
                        })
                    }
                }
                AudioPlayer.getPlayer().setAudioList(ttlList)
                AudioPlayer.getPlayer().setPlayIndex(position)
            }
        }
        //清空播放数据
        val clearPlayData = call.argument<Boolean>("clearPlayData")
        clearPlayData?.let {
            if (it) {
                // Clearing stops and releases the player, then leaves a single blank Audio in it,
                // empties the raw list and resets the index to 0, so a later getPlayAudioData sees
                // an empty playData.
                AudioPlayer.getPlayer().stop()
                AudioPlayer.getPlayer().release()
                val audio = Audio().apply {
                    id = ""
                    title = ""
                    m3u8Url = ""
                    indexPic = ""
                    subtitle = ""
                    timeStatus = ""
                }

                AudioPlayer.getPlayer().setAudioList(listOf(audio))
                AudioPlayer.setPlayList(ArrayList()) // 清空list

                AudioPlayer.setCurrentIndex(0) // 清空当前索引
            }
        }

        val audioType = call.argument<String>("audioType")
        // audioType is stored on FloatViewManager; the value "news" enables action reporting in
        // onAudioStateChanged.
        audioType?.let { FloatViewManager.instance.setAudioType(it) }

        // When isSelectPlaySpeed is present, true opens the speed selection float and false
        // applies playSpeed. playSpeed is read as a Double because that is how Flutter sends
        // decimals.
        if (call.hasArgument("isSelectPlaySpeed")) {
            val isSelectPlaySpeed = call.argument<Boolean>("isSelectPlaySpeed")
            isSelectPlaySpeed?.let {
                if (it) {
                    FloatViewManager.showSettingFloat(currentActivity)
                    FloatViewManager.showFloat()
                } else {
                    val playSpeed = call.argument<Double?>("playSpeed")
                    playSpeed?.let{
                        AudioPlayer.getPlayer().setPlaySpeed(it.toFloat())
                    }
                }
            }
        } else if (call.hasArgument("playSpeed")) {
            // Without isSelectPlaySpeed, a bare playSpeed is applied directly, so 1.5 sets the
            // speed to 1.5f.
            val playSpeed = call.argument<Double?>("playSpeed")
            playSpeed?.let{
                AudioPlayer.getPlayer().setPlaySpeed(it.toFloat())
            }
        }
        //控制播放状态
        val state = call.argument<String>("state")
        // state is applied after any seek above, so a call that carries both seekTime and state
        // "pause" ends up paused.
        state?.let {
            when (it) {
                "play" -> AudioPlayer.getPlayer().play()

                "pause" -> AudioPlayer.getPlayer().pause()

                "stop" -> AudioPlayer.getPlayer().stop()
            }
        }
        // 控制浮窗行为
        val floatWindowType = call.argument<String>("floatWindowType")
        floatWindowType?.run {
            when (this) {
                "show" -> {
                    // Without float permission, the permission dialog appears only if AudioPlayer
                    // records no earlier request. With permission, the float is shown only when
                    // the player is initialized, has a playing index and has a non-empty list.
                    if (!FloatPermissionHelper.hasFloatPermission(currentActivity)) {
                        // 是否请求过权限
                        if (!AudioPlayer.isPermissionRequested()) {
                            FloatPermissionHelper.showPermissionDialog(
                                currentActivity,
                                StringResources.getString(R.string.hmas_not_grant_float_window_permission_turn_it_on_and_try_again),
                                SettingDialogCallback(currentActivity)
                            )
                        }
                    } else {
                        // 播放器已初始化、有播放索引且列表不为空
                        if (AudioPlayer.isInitialized() && AudioPlayer.getPlayingIndex() != -1 && !AudioPlayer.playList()
                                .isEmpty()
                        ) {
                            FloatViewManager.showAudioFloat(currentActivity)
                            // 获取FloatAudioPlayer的实例
                            FloatAudioPlayer.factory.get(currentActivity)
                                .resumeFloat()
                            FloatAudioPlayer.factory.get(currentActivity)
                                .setFloatSpeed(AudioPlayer.getPlayingIndex())
                        }
                    }
                }
                "hide" -> {
                    // "hide" releases the float window and leaves playback running, while "remove"
                    // pauses the player before releasing the float.
                    if (AudioPlayer.isInitialized()) {
                        // 获取FloatAudioPlayer的实例
                        FloatAudioPlayer.factory.get(currentActivity)
                            .releaseFloat()  // 释放浮窗
                    }
                }
                "remove" -> {
                    if (AudioPlayer.isInitialized()) {
                        AudioPlayer.getPlayer().pause()
                        // 获取FloatAudioPlayer的实例
                        FloatAudioPlayer.factory.get(currentActivity)
                            .releaseFloat() // 移除浮窗
                    }
                }
            }
        }
        // The same reply text is used here and by both early returns at the top of the method.
        result.success("over init playAudio")
    }


    /**
     * 获取播放相关参数
     *
     */
    fun getPlayAudioData(call: MethodCall, result: Result) {
        // Before the player is initialized, the reply is a plain marker string rather than JSON,
        // so Flutter has to check for it before decoding.
        if (AudioPlayer.isInitialized()) {
            val data = mutableMapOf<String, Any?>().apply {
                // id is the current track's id converted to text, so a missing Audio at that index
                // yields "null".
                put(
                    "id",
                    AudioPlayer.getPlayer().getAudio(if (AudioPlayer.currentIndex() == 0) 0 else AudioPlayer.currentIndex())?.id.toString()
                )
                put("playData", AudioPlayer.playList())
                put("index", AudioPlayer.currentIndex())
                put("playSpeed", AudioPlayer.getPlayer().playSpeed)
                put("playState", AudioPlayer.getPlayer().playState)
            }
            result.success(JsonUtils.toJson(data))
        } else {
            result.success("over init getPlayAudioData")
        }
    }

    /**
     * 使用Flutter读取字体文件目录
     *
     */
    fun getFontPath(call: MethodCall, result: Result) {
        Logger2.info(tag, "getFontPath")
        Logger2.info(tag, "getFontPath： ${call.arguments}")
        // Each font file name maps to its resolved path, keyed by the part before the first dot:
        // "title.ttf" becomes key "title", and "a.b.ttf" becomes key "a". Names that share that
        // prefix overwrite each other, and a missing names list gives {}.
        val fileList = call.argument<List<String>>("names")

        val map = JSONObject()
        fileList?.forEach { name ->
            val path = CommonMethods.getFontPath(CommonMethods.getFontFile(name))
            // split(".")[0] returns the whole name when there is no dot, so "title" stays "title".
            map.put(name.split(".")[0], path)
        }
        result.success(map.toString())
    }

    /**
     * 一键登录
     *
     */
    fun oneClickAuth(call: MethodCall, result: Result) {
        val activity = FlutterBoost.instance().currentActivity()

        // Runs the same AccountManager login call as requestPlatformLogin's last branch, with a
        // timestamp request id, and replies through onShareResult with the raw JSON text posted
        // under that id.
        val reqId = System.currentTimeMillis().toString()
        EventBus.getEvent(reqId, JSONObject::class.java, null)
            .observe(activity as LifecycleOwner) {
                onShareResult(this, result, it)
            }

        AccountManager.login(
            "Geyan",
            AccountLoginRequest(reqId)
        )
    }

    /**
     * 拨打电话
     */
    fun callTelePhone(call: MethodCall, result: Result) {
        val phoneNumber = call.argument<String>("phoneNumber")
        // phoneNumber is passed through toString, so a missing argument reaches dial as the text
        // "null".
        CommonMethods.dial(FlutterBoost.instance().currentActivity(), phoneNumber.toString())
    }


    /**
     * 日志标签
     */
    fun getLogTag(): String {
        return tag
    }

    /**
     * Holds the callbacks that turn asynchronous results (login events, player progress and player
     * state) into Flutter replies or channel events. They keep no state of their own and reach
     * back into the handler only for its tag or for getRealLocationInfo.
     */
    companion object Handlers {
        /**
         * Used as the JS result callback in callJsMethod, so the value the web view returns is
         * discarded.
         */
        fun ignoreJsResult(value: String?) {
            //do nothing
        }

        /**
         * Runs when FlutterRenderedRecord reports a render, and fetches location only when the
         * reported value is exactly true.
         */
        private fun continueAfterLoginCheck(handler: FlutterMethodCallHandler, call: MethodCall, result: Result, flutterRendered: Boolean?) {
            if (flutterRendered == true) {
                handler.getRealLocationInfo(call, result)
            }
        }

        /**
         * A null event is ignored; any JSON object is logged and sent back as its text.
         */
        private fun onShareResult(handler: FlutterMethodCallHandler, result: Result, jsonObject: JSONObject?) {
            jsonObject?.let {
                Logger2.info(handler.getLogTag(), jsonObject.toString())
                result.success(jsonObject.toString())
            }
        }

        /**
         * Each progress tick sends currentTime in whole seconds, so 65400 ms becomes 65. totalTime
         * is sent only when duration exceeds 1 and differs from the total stored in AudioPlayer,
         * and then it is stored. It is therefore sent again only after a change, or after a pause
         * resets the stored total to -1.
         */
        private fun onAudioProgress(currentPosition: Long, duration: Long, bufferingPercentage: Int) {
            val currentTimeData = mapOf("currentTime" to (currentPosition / 1000))
            val currentTimeMap = mutableMapOf<String, Any?>()
            currentTimeMap["data"] = Gson().toJson(currentTimeData)
            FlutterChannel.sendEventMessage("sendAudioPlayData", currentTimeMap)
            if (duration > 1 && duration != AudioPlayer.eventTotalTime()) {
                val totalTimeData = mapOf("totalTime" to (duration / 1000))
                val totalTimeMap = mutableMapOf<String, Any?>()
                totalTimeMap["data"] = Gson().toJson(totalTimeData)
                FlutterChannel.sendEventMessage("sendAudioPlayData", totalTimeMap)
                AudioPlayer.setEventTotalTime(duration)
            }
        }

        // 播放状态: 0、2 暂停, 1、3 播放, 4 停止, 5 播放结束
        private fun onAudioStateChanged(handler: FlutterMethodCallHandler, playbackState: Int) {
            // Every event here goes to "sendAudioPlayData" with a JSON string under "data".
            // Nothing is sent before the player is initialized, and AudioPlayer's state is updated
            // before any event goes out.
            if (AudioPlayer.isInitialized()) {
                AudioPlayer.updateState(playbackState)
                // Stop (4) is handled here because the when below has no branch for it.
                if (playbackState == 4) {
                    val stateMap = mutableMapOf<String, Any?>()
                    stateMap["data"] = Gson().toJson(mapOf("state" to "stop"))
                    FlutterChannel.sendEventMessage("sendAudioPlayData", stateMap)
                }
                when (playbackState) {
                    1, 3 -> {
                        val playStateData = mapOf("state" to "play")
                        val playStateMap = mutableMapOf<String, Any?>()
                        playStateMap["data"] = Gson().toJson(playStateData)
                        FlutterChannel.sendEventMessage("sendAudioPlayData", playStateMap)
                    }
                    // At playback end, Flutter is first asked to move to the next index and then
                    // told the state is "end".
                    5 -> {
                        val endMap = HashMap<String, Any?>()
                        // The data string is built while the map still holds only changePlayData,
                        // so current index 2 produces {"changePlayData":{"index":3}}.
                        endMap["changePlayData"] = mapOf("index" to (AudioPlayer.currentIndex() + 1))
                        endMap["data"] = JsonUtils.toJson(endMap)
                        Logger2.info(handler.tag, "------------>${endMap["data"]}")
                        FlutterChannel.sendEventMessage("sendAudioPlayData", endMap)
                        val endStateData = mapOf("state" to "end")
                        val endStateMap = HashMap<String, Any?>()
                        endStateMap["data"] = JsonUtils.toJson(endStateData)
                        Logger2.info(handler.tag, "------------>${endStateMap["data"]}")
                        FlutterChannel.sendEventMessage("sendAudioPlayData", endStateMap)
                    }
                    0, 2 -> {
                        // For state 0 with a known total, a final currentTime equal to the total
                        // in seconds is sent first, so a total of 180000 ms sends 180. The stored
                        // total is then reset to -1, which makes the next progress tick resend
                        // totalTime, and both 0 and 2 report "pause".
                        if (playbackState == 0 && AudioPlayer.eventTotalTime() != -1L) {
                            val currentTimeMap = mutableMapOf<String, Any?>()
                            val currentTimeData = mapOf("currentTime" to (AudioPlayer.eventTotalTime() / 1000))
                            currentTimeMap["data"] = Gson().toJson(currentTimeData)
                            FlutterChannel.sendEventMessage("sendAudioPlayData", currentTimeMap)
                        }
                        val stopMap = mutableMapOf<String, Any?>()
                        AudioPlayer.setEventTotalTime(-1L)
                        val stopData = mapOf("state" to "pause")
                        stopMap["data"] = Gson().toJson(stopData)
                        FlutterChannel.sendEventMessage("sendAudioPlayData", stopMap)
                    }
                }
                try {
                    // When audioType is "news", the ready (3) and end (5) states are reported
                    // through CommonMethods.reportAction together with the current raw playlist
                    // entry. An index outside the list throws, and the catch swallows that along
                    // with any other exception.
                    if (FloatViewManager.instance.getAudioType() == "news") {
                        when (playbackState) {
                            3 -> {
                                val reportMap = HashMap<String, Any?>()
                                reportMap["state"] = "readyToPlay"
                                reportMap["data"] = AudioPlayer.playList()[AudioPlayer.currentIndex()]
                                val endBody = JsonUtils.toJson(reportMap)
                                CommonMethods.reportAction(endBody) { _ ->
                                    Logger2.log("-------Ray----audioActionReport-----readyToPlay-------->$endBody")
                                }
                            }
                            5 -> {
                                val reportMap = HashMap<String, Any?>()
                                reportMap["state"] = "end"
                                reportMap["data"] = AudioPlayer.playList()[AudioPlayer.currentIndex()]
                                val endBody = JsonUtils.toJson(reportMap)
                                CommonMethods.reportAction(endBody) { _ ->
                                    Logger2.log("--------Ray--audioActionReport-----end-------->$endBody")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        /**
         * A null response sends nothing. Every other response sets loginResult from errCode and
         * then replies with it as JSON: a success also copies the auth code into userInfo, and
         * codes other than the three handled leave loginResult unchanged.
         */
        fun onWechatAuthResult(loginResult: LoginResult, result: Result, wxAuthResp: IAccountAuthResp?) {
            wxAuthResp?.let {
                when (wxAuthResp.errCode) {
                    -4 ->  // 用户拒绝授权
                        loginResult.message = StringResources.getString(R.string.hmas_user_refused_authorization)
                    -2 -> loginResult.message = StringResources.getString(R.string.hmas_user_cancel)
                    0 -> { // 授权成功
                        loginResult.userInfo?.code = wxAuthResp.code
                        loginResult.loginState = "success"
                        loginResult.message = StringResources.getString(R.string.hmas_login_success)
                    }
                    else -> {}
                }
                result.success(JsonUtils.toJson(loginResult))
            }
        }

        /**
         * Behaves like onShareResult: the raw JSON text is logged and forwarded unchanged.
         */
        private fun onGeyanAuthResult(handler: FlutterMethodCallHandler, result: Result, jsonObject: JSONObject?) {
            jsonObject?.let {
                Logger2.info(handler.getLogTag(), jsonObject.toString())
                result.success(jsonObject.toString())
            }
        }

        /**
         * A ret of 0 marks success and copies access_token into userInfo, and getString throws if
         * that field is missing. A nonzero ret leaves the message unset, and without ret a message
         * field is copied instead. Every non-null object produces a reply.
         */
        fun onQqAuthResult(loginResult: LoginResult, result: Result, jsonObject: JSONObject?) {
            jsonObject?.let {
                if (it.has("ret")) {
                    // 授权成功
                    if (jsonObject.getInt("ret") == 0) {
                        loginResult.loginState = "success"
                        loginResult.message = StringResources.getString(R.string.hmas_login_success)
                        loginResult.userInfo?.accessToken = jsonObject.getString("access_token")
                    }
                } else if (jsonObject.has("message")) {
                    loginResult.message = jsonObject.getString("message")
                }
                result.success(JsonUtils.toJson(loginResult))
            }
        }

    }

    /**
     * Replies once the request leaves the PENDING status. The answer is true only when the
     * activity exists and every requested permission is now granted, so a single recheck covers
     * both grant and denial. A null permissions array is treated as empty.
     */
    private class PermissionRequestCallback(
        private val permissions: Array<String>?,
        private val result: Result,
        private val activity: Activity?
    ) : PermissionRequester.ResultCallback {
        override fun onAssign(assignStatus: PermissionRequester.AssignStatus) {
            if (assignStatus == PermissionRequester.AssignStatus.PENDING) {
                return
            }
            val status = activity != null && PermissionUtils.hasPermissions(activity, permissions ?: arrayOf())
            result.success(status)
        }
    }

    /**
     * Looks up the current city on a GlobalScope coroutine and switches to the main dispatcher
     * only to hand {"cityName":"..."} and the Result to logRealLocationInfo; an empty city name
     * sends nothing.
     */
    fun getRealLocationInfo(call: MethodCall, result: Result) {
        GlobalScope.launch {
            val cityName = CommonMethods.getCurrentCity()
            if (cityName.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    logRealLocationInfo("""{"cityName":"$cityName"}""", result)
                }
            }
        }
    }

    fun getLocationInfo(call: MethodCall, result: Result) {
        // Location is fetched only after Flutter has rendered. If no render has happened yet, a
        // one-shot observer waits for the render flag and continues through
        // continueAfterLoginCheck.
        if (!FlutterRenderedRecord.isRendered()) {
            FlutterRenderedRecord.observeForeverOnce {
                continueAfterLoginCheck(this, call, result, it)
            }
        } else {
            getRealLocationInfo(call, result)
        }
    }

    fun getLiveOrder(call: MethodCall, result: Result) {
        val title = call.argument<String>("title") ?: ""
        val desc = call.argument<String>("subTitle") ?: ""
        val userName = call.argument<String>("user_name") ?: ""
        // Missing strings default to empty and operate defaults to "1". Both times are left-padded
        // with zeros to 13 characters, so "12345" becomes "0000000012345", and longer values are
        // kept unchanged.
        val startTime = (call.argument<String>("start_time") ?: "").padStart(13, '0')
        val endTime = (call.argument<String>("end_time") ?: "").padStart(13, '0')
        val operate = call.argument<String>("operate") ?: "1"
        val activity = FlutterBoost.instance().currentActivity()
        Logger2.info(
            tag,
            "getLiveOrder-\noperate-$operate \ntitle-$title \ndesc-$desc \nuserName-$userName \nstartTime-$startTime \nendTime-$endTime "
        )
        // checkOperate decides whether to go ahead. The reply is {"status":true} only when it
        // allows the operation and shareLiveOrder succeeds; every other case replies
        // {"status":false}.
        CommonMethods.checkOperate(activity, operate) {
            var success = false
            if (it) success = shareLiveOrder(operate, activity, title, desc, userName, startTime, endTime)
            Logger2.info(getLogTag(), "status:$success")
            result.success("""{"status":$success}""")
        }
    }

    /**
     * operate "0" saves a calendar entry, "1" an alarm and "2" a note; the note is given no user
     * name or end time. Any other value returns false without calling CommonMethods.
     */
    fun shareLiveOrder(operate: String?, currentActivity: Context, title: String?, desc: String?, userName: String?, startTime: String?, endTime: String?): Boolean {
        return when(operate) {
            "0" -> CommonMethods.saveLiveOrderCalendar(currentActivity, title, desc, userName, startTime, endTime)
            "1" -> CommonMethods.saveLiveOrderAlarm(currentActivity, title, desc, userName, startTime, endTime)
            "2" -> CommonMethods.saveLiveOrderNote(currentActivity, title, desc, startTime)
            else -> false
        }
    }

    /**
     * Looks up the current activity when it runs, which matters when requestShareTo has deferred
     * the call. Success and failure are reported through ShareToSuccessAction and
     * ShareToFailureAction, both wrapping the same Result.
     */
    fun shareTo(shareMap: Map<String, String>, result: Result) {
        val activity = FlutterBoost.instance().currentActivity()
        CommonMethods.requestShareTo(activity, shareMap, ShareToSuccessAction(result), ShareToFailureAction(result))
    }

}
