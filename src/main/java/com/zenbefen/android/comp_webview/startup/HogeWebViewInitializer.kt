/*
 * Sets up the app's JavaScript bridge for the HooWeb SDK at process start, as an androidx.startup
 * Initializer that runs after ConfigCenterInitializer. create first records the system WebView
 * user agent, then builds a table of named BridgeHandlers. Each handler gets the calling web view,
 * the page's raw data string and a CallBackFunction, and answers by calling onCallBack, sometimes
 * later from a coroutine, a LiveData observer or a dialog. The table is registered only when
 * ConfigCenter has basic app info, and a login-status observer then refreshes the SDK on every
 * change. The companion keeps share callbacks in static fields and holds the helpers for placing
 * native views over the page and for saving a long-pressed image.
 */
package com.zenbefen.android.comp_webview.startup

import app.analytics.AnalyticsManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.startup.Initializer
import app.common.ResultCallbackHolder
import app.common.toBoolean
import app.util.FileUtils
import app.util.JsonUtils
import app.config.AppVariables
import app.event.EventBus
import app.storage.Base64Utils
import com.alibaba.fastjson.JSON
import com.zenbefen.android.comp_webview.utils.RenderViewUtil
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView
import com.zenbefen.android.hoowebsdk.webview.framework.external.RenderParams
import com.zenbefen.android.hoowebsdk.webview.jsbridge.BridgeHandler
import com.zenbefen.android.lib_architecture.dialog.OptionsDialog
import app.privacy.PermissionDialogs
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.framework.StateCacheManager
import com.zenbefen.android.lib_architecture.model.ImageRenderModel
import com.zenbefen.android.lib_architecture.model.PayRequest
import com.zenbefen.android.lib_architecture.model.ShareRequest
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_hogeview.model.RenderBean
import com.zenbefen.android.lib_hogeview.view.audio.AudioService
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio
import com.zenbefen.android.hoowebsdk.WebConfig
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger2
import com.zenbefen.android.lib_architecture.model.OptionItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.permission.PermissionChecker
import app.router.HogeRouter
import app.service.ServiceInitializer
import com.idlefish.flutterboost.FlutterBoost

/**
 * App Startup calls create once and keeps the returned HooWebManager; dependencies() makes
 * ConfigCenterInitializer run before it.
 */
class HogeWebViewInitializer : Initializer<HooWebManager> {

    /**
     * Log tag for every handler; the companion helpers take the initializer as a parameter to read
     * it.
     */
    internal val TAG = "HogeWebViewInitializer"

    /**
     * Builds and registers all bridge handlers and returns the HooWebManager singleton. The user
     * agent is read first, so AppVariables holds it before any web page loads through the manager.
     */
    override fun create(context: Context): HooWebManager {
        Logger2.info(TAG, "create")

        // 获取 webview UA 信息
        getWebUserAgent(context)

        // This is the same singleton configured further down, so the value returned is the
        // configured manager whenever basic info exists.
        val hooWebManager = HooWebManager.getInstance()
        // Keys are the handler names pages call through the bridge. mapOf keeps one entry per key,
        // and when a key appears twice the later pair is the one stored.
        val bridgeHandlers = mapOf<String, BridgeHandler>(
            "getHMASMarkInfo" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetHMASMarkInfo")
                Logger2.info(
                    TAG,
                    "JSBridgeKey: GetHMASMarkInfo: webview.customArguments: ${webView?.customArguments}"
                )
                Logger2.info(TAG, "getHMASMarkInfo -- $data")

                // 1. 从传入数据获取渲染模型
                val renderBeanItems = JsonUtils.fromJson(data ?: "", RenderBean::class.java)

                // Render items can only be drawn into a live web view. This handler never calls
                // callBack, so the page gets no reply either way.
                if (webView != null) {
                    // 2. 从presetData获取业务数据
                    val presetData = webView.customArguments ?: "{}"
                    // customArguments must hold a JSON object; each render item later looks up its
                    // own data in it by item name.
                    val jsonObj = JSONObject(presetData)

                    val context = webView.context

                    // Starts at -1 and is raised before use, so the first image item gets index 0.
                    // Example: for items [text, image, image] the image items see 0 and 1, which
                    // matches their order in imageData.
                    var imgIndex = -1
                    // One ImageRenderModel per image item, in item order, parsed from the preset
                    // value stored under the item's name. The whole list goes to createView as
                    // JSON text, and imgIndex picks this item's entry.
                    val imageData = renderBeanItems
                        .filter { it.type == "image" }
                        .map {
                            // optString yields an empty string when the name is absent from the
                            // preset data.
                            val imageData = jsonObj.optString(it.name)
                            JsonUtils.fromJson(imageData, ImageRenderModel::class.java)
                        }

                    // 3. 遍历渲染数据，检测是否需要渲染渲染项
                    renderBeanItems.forEach {
                        // Converts page units to physical pixels using the system display density.
                        // Example at density 2.75: width 100 gives 275 (truncated), height 50.3
                        // gives ceil(138.325) = 139, and top 10.1 gives ceil(27.775) = 28.
                        val density = Resources.getSystem().displayMetrics.density
                        if (it.type == "image") {
                            imgIndex++
                        }

                        // 计算绝对位置
                        it.position?.let { pos ->
                            val width = pos.width?.let { w -> (w.toFloat() * density).toInt() } ?: 0
                            // Held in an IntRef so placeRenderView can rewrite the value the
                            // posted lambda sees.
                            val height = Ref.IntRef()
                            height.element =
                                pos.height?.let { h -> ceil(h.toFloat() * density).toInt() } ?: 0
                            // Unlike top and height, left is not rounded; it stays a fractional
                            // float.
                            val left = pos.left?.let { l -> (l.toDouble() * density).toFloat() } ?: 0.0f
                            val top = pos.top?.let { t -> ceil(t.toDouble() * density).toFloat() } ?: 0.0f

                            // An item missing width or height is skipped. return@let leaves only
                            // this item's block, so the loop moves on to the next item.
                            if (width == 0 || height.element == 0) {
                                // 宽高属性不完整
                                return@let
                            }

                            // 4. 创建View
                            RenderViewUtil.createView(webView, it, jsonObj, imgIndex, JsonUtils.toJson(imageData), width, height.element)?.let { view ->
                                webView.post {
                                    // Runs from the web view's message queue, so the view is added
                                    // or moved on the UI thread after this bridge call returns.
                                    // The same view is passed twice, as view and that.
                                    placeRenderView(
                                        height,
                                        this@HogeWebViewInitializer,
                                        view,
                                        left,
                                        top,
                                        width,
                                        webView,
                                        view
                                    )
                                }
                            }
                        }
                    }
                }
            },
            "getSystemInfo" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetSystemInfo")
                // getPublicParams is spliced in unquoted, so it must already be JSON text for the
                // reply to parse.
                callBack.onCallBack("{\"deviceInfo\":" + CommonMethods.getPublicParams() + "}")
            },
            "getHMASUserInfo" to BridgeHandler { _, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetHMASUserInfo")

                // Data that is null or not valid JSON becomes an empty object, which falls through
                // to an immediate reply.
                val jsonObj = try {
                    JSONObject(data)
                } catch (e: Exception) {
                    Logger2.info(TAG, "JSBridgeKey: GetHMASUserInfo $data")
                    JSONObject()
                }

                // getString turns a number into its text, so both 1 and "1" require login.
                if (jsonObj.has("needlogin") && jsonObj.getString("needlogin") == "1") {
                    // 需要登录，则登录并监听登录状态
                    val token = CommonMethods.getToken()
                    // An empty token opens login and defers the reply until login succeeds.
                    if (token.isEmpty()) {
                        CommonMethods.openLogin()

                        // observeForever delivers the current value at once if one is set. The
                        // observer removes itself only after a true value, so false or null values
                        // leave it waiting.
                        ConfigCenter.loginStatus.observeForever(object :
                            Observer<Boolean?> {
                            override fun onChanged(value: Boolean?) {
                                if (value != null) {
                                    if (value) {
                                        callBack.onCallBack(getUserInfoResult())
                                        ConfigCenter.loginStatus.removeObserver(this)
                                    }
                                }
                            }
                        })
                        // Ends this call without replying; the observer above sends the answer.
                        return@BridgeHandler
                    }
                }

                // The reply is {"userInfo":...}, "{}" or null, as built by getUserInfoResult.
                callBack.onCallBack(getUserInfoResult())
            },
            "getUserInfo" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetUserInfo")
                callBack.onCallBack(getUserInfoResult())
            },
            "getLocation" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetLocation")
                // The lookup runs off the main thread, and the reply is switched back to Main. An
                // empty location sends no reply at all.
                GlobalScope.launch {
                    var location = CommonMethods.getLocation()
                    if (location.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            callBack.onCallBack(location)
                        }
                    }
                }
            },
            "openMapAndNavigation" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_openMapAndNavigation $data")

                // The parsed object, or an empty one if parsing fails, goes whole to the popup,
                // which is built on the web view's context.
                if (webView != null) {
                    val jsonObj = try {
                        JSONObject(data)
                    } catch (e: Exception) {
                        Logger2.info(TAG, "JSBridgeKey: JS_openMapAndNavigation $data")
                        JSONObject()
                    }
                    CommonMethods.showNavigationPopup(webView.context, jsonObj)
                }
            },
            "getRequestHeader" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetRequestHeader")
                // The same parameters getSystemInfo sends, but unwrapped rather than under
                // deviceInfo.
                callBack.onCallBack(CommonMethods.getPublicParams())
            },
            "goLogin" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GoLogin")
                CommonMethods.openLogin()
                // Replies "true" as soon as the login screen is opened, not when login finishes.
                callBack.onCallBack("true")
            },
            "goRoot" to BridgeHandler { _, _, callback ->
                Logger2.info(TAG, "JSBridgeKey: GoRoot")
                // Routes with the Context given to create rather than the web view's, and replies
                // with the result's string form.
                val result = HogeRouter.open("popRoot", context)
                callback.onCallBack(result.toString())
            },
            "hmasCommentText" to BridgeHandler { webView, data, _ ->
                Logger2.info(TAG, "JSBridgeKey: LinkTo")
                // The four keys are copied through JSONObject.get, which throws when a key is
                // absent. The handler never replies.
                val jsonObj = JSONObject(data)
                if (webView?.context != null) {
                    CommonMethods.openCommentInput(
                        webView.context,
                        mutableMapOf<String, Any>(
                            "commentParams" to JsonUtils.toJson(
                                mapOf<String, Any>(
                                    Pair("id", jsonObj.get("id")),
                                    Pair("title", jsonObj.get("title")),
                                    Pair("moduleId", jsonObj.get("moduleId")),
                                    Pair("comment_id", jsonObj.get("comment_id"))
                                )
                            )
                        )
                    )
                }
            },
            "requestApi" to BridgeHandler { _, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: RequestApi")
                // Missing fields fall back to an empty url, GET and an empty params object. A
                // params value that is not an object makes getJSONObject throw.
                val jsonObj = JSONObject(data)
                val url = if (jsonObj.has("url")) jsonObj.getString("url") else ""
                val method = if (jsonObj.has("method")) jsonObj.getString("method") else "GET"
                val params = if (jsonObj.has("params")) {
                    jsonObj.getJSONObject("params")
                } else {
                    JSONObject()
                }
                // A failure is answered with an empty string, so the page gets a reply on both
                // paths.
                CommonMethods.requestApi(url, method, params, {
                    // success
                    callBack.onCallBack(it)
                }, {
                    // fail
                    callBack.onCallBack("")
                })
            },
            "getFontPath" to BridgeHandler { _, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: GetFontPath")
                val jsonObj = JSONObject(data)
                // Without a names array the reply is an empty string. With one, each name that has
                // a non-blank config entry maps to a local file URL.
                if (jsonObj.has("names") && jsonObj.get("names") is JSONArray) {
                    val jsonArray = jsonObj.getJSONArray("names")
                    val fonts = JSONObject()
                    var hasValue = false
                    for (i in 0 until jsonArray.length()) {
                        val fontName = jsonArray.getString(i)
                        if (!CommonMethods.getFontFromConfig(fontName).isBlank()) {
                            hasValue = true
                            fonts.put(
                                fontName,
                                "file://" + CommonMethods.getFontPath(
                                    CommonMethods.getFontFromConfig(
                                        fontName
                                    )
                                )
                            )
                        }
                    }
                    val arg = if (hasValue) fonts.toString() else "{}"
                    callBack.onCallBack(arg)
                } else {
                    callBack.onCallBack("")
                }
            },
            "navigationToShare" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: RequestShare")
                if (webView != null) {
                    // Opens sharing with the create Context and replies with an empty string
                    // straight away, before the share finishes.
                    val shareModel = JsonUtils.fromJson(data, ShareRequest::class.java)
                    CommonMethods.openShare(context, shareModel.toMap())
                    callBack.onCallBack("")
                }
            },
            "requestShareTo" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: RequestShareTo")
                webView?.apply {
                    val shareModel = JsonUtils.fromJson(data, ShareRequest::class.java)
                    // Sharing is shown over the FlutterBoost current activity, not the web view's
                    // context.
                    val activity = FlutterBoost.instance().currentActivity()
                    // the names ShareModelLoader reads, as the Flutter path gives them
                    val shareMap = mapOf("shareType" to JSONObject(data).optString("shareType"), "shareTitle" to shareModel.title,
                        "shareBrief" to shareModel.content, "shareLink" to shareModel.contentUrl,
                        "shareImageURL" to shareModel.picUrl, "shareImageType" to "networkURL")
                    // The reply is a fixed text for success or failure, not JSON.
                    CommonMethods.requestShareTo(activity, shareMap, {
                        callBack.onCallBack("分享成功")
                    }, {
                        callBack.onCallBack("分享失败")
                    })
                }
            },
            "onShareSuccess" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: ShareTo")
                // Stores the page's callback in the companion for a later share result. Only the
                // latest caller is kept, and this call sends no reply now.
                onShareSuccess = callBack
            },
            "hmasLikes" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: HMASLike")
                // The like and collect handlers pass data through unchanged and reply with the
                // result's string form. They run only while a web view is present.
                webView?.run {
                    CommonMethods.likes(data) {
                        callBack.onCallBack(it.toString())
                    }
                }
            },
            "hmasCancelLikes" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: HMASCancelLike")
                webView?.run {
                    CommonMethods.cancelLikes(data) {
                        callBack.onCallBack(it.toString())
                    }
                }
            },
            "hmasCollect" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: HMASCollect")
                webView?.run {
                    CommonMethods.collect(data) {
                        callBack.onCallBack(it.toString())
                    }
                }
            },
            "hmasCancelCollect" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: HMASCancelCollect")
                webView?.run {
                    CommonMethods.cancelCollect(data) {
                        callBack.onCallBack(it.toString())
                    }
                }
            },
            "makeCall" to BridgeHandler { webView, data, _ ->
                Logger2.info(TAG, "JSBridgeKey: JS_MakeCall")
                // ACTION_DIAL only fills in the number in the dialer. Data without a tel key, or
                // data that is not JSON, does nothing and sends no reply.
                if (webView != null) {
                    if (data.isNotEmpty()) {
                        try {
                            val jsonObject = JSONObject(data)
                            if (jsonObject.has("tel")) {
                                val uri = Uri.parse("tel:${jsonObject.getString("tel")}")
                                val intent = Intent(Intent.ACTION_DIAL, uri)
                                webView.context?.startActivity(intent)
                            }
                        } catch (e: JSONException) {
                        }
                    }
                }
            },
            "goToCamera" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_GoToCamera")
                webView?.run {
                    // Stays empty when data is blank, not JSON, or has no deviceFront key, because
                    // getString throws and the catch keeps the default.
                    var deviceFront = ""
                    try {
                        if (!data.isBlank()) {
                            val jsonObject = JSONObject(data)
                            deviceFront = jsonObject.getString("deviceFront")
                        }
                    } catch (e: JSONException) {
                    }
                    // The capture runs in a Main coroutine. An empty result sends no reply.
                    GlobalScope.launch(Dispatchers.Main) {
                        var localIdentifiers = CommonMethods.takePhoto(deviceFront)
                        if (localIdentifiers.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                callBack.onCallBack(localIdentifiers)
                            }
                        }
                    }
                }
            },
            "chooseImage" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_ChooseImage")
                webView?.run {
                    // Defaults to a single image when count is absent or the data is blank or
                    // invalid.
                    var count = 1
                    try {
                        if (!data.isBlank()) {
                            val jsonObject = JSONObject(data)
                            count = jsonObject.getInt("count")
                        }
                    } catch (e: JSONException) {
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        var localIdentifiers = CommonMethods.chooseImage(count)
                        if (localIdentifiers.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                callBack.onCallBack(localIdentifiers)
                            }
                        }
                    }
                }
            },
            "chooseVideo" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_ChooseVideo")
                webView?.run {
                    GlobalScope.launch(Dispatchers.Main) {
                        var localIdentifiers = CommonMethods.chooseVideo()
                        if (localIdentifiers.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                callBack.onCallBack(localIdentifiers)
                            }
                        }
                    }
                }
            },
            "startRecord" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: StartRecord")
                // Recording needs a current activity; without one nothing starts and no reply is
                // sent.
                ActivityManager.getCurrentActivity()?.run {
                    CommonMethods.requestRecord(this) {
                        callBack.onCallBack(it)
                    }
                }
            },
            "stopRecord" to BridgeHandler { _, _, callBack ->
                Logger2.info(TAG, "JSBridgeKey: StopRecord")
                ActivityManager.getCurrentActivity()?.run {
                    CommonMethods.stopRecord {
                        callBack.onCallBack(it)
                    }
                }
            },
            "previewImage" to BridgeHandler { _, data, _ ->

                Logger2.info(TAG, "JSBridgeKey: PreviewImage")
                // Collects {"url":...} objects for the non-blank entries of urls. Example: urls
                // ["a", " ", "b"] gives [{"url":"a"},{"url":"b"}].
                val array = JSONArray()
                try {
                    val jsonObject = JSONObject(data)
                    val urlsArray = jsonObject.optJSONArray("urls")
                    if (urlsArray != null) {
                        val len = urlsArray.length()
                        for (i in 0 until len) {
                            // 检查URL是否非空
                            val url = urlsArray.optString(i)
                            if (!url.isBlank()) {
                                // 重新构建JSON对象，只保留url
                                val cleanImageObj = JSONObject()
                                cleanImageObj.put("url", urlsArray.optString(i))

                                array.put(cleanImageObj)
                            }
                        }
                    }
                    // index is required. A missing index makes getInt throw into the catch, so
                    // nothing opens even when URLs were found.
                    val index = jsonObject.getInt("index")
                    if (array.length() > 0) {
                        // The images array goes into the route as raw JSON text, with no URL
                        // encoding. The browser opens only when at least one URL survived the
                        // filter.
                        HogeRouter.open(
                            "hmas://tuji/f_photo_browser?index=$index" +
                                    "&images=" + array, context
                        )
                    }
                } catch (e: JSONException) {
                }
            },
            "scanQRCode" to BridgeHandler { _, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_ScanQRCode")
                // Defaults to true, which returns the scan result without jumping to it.
                var disableGoResult = true // 默认为true，表示只返回结果，不自动跳转
                try {
                    val jsonObject = JSONObject(data)
                    // A missing key is treated as true, and any other value is converted by
                    // toBoolean.
                    var temp = jsonObject.opt("disableGoResult")
                    if (temp == null) {
                        temp = true
                    }
                    disableGoResult = toBoolean(temp)
                } catch (e: JSONException) {
                }

                try {
                    // The reply is {"scanSuccess":"1","resultStr":...}; an empty scan gives
                    // scanSuccess "0". The shared ResultCallbackHolder is cleared once the result
                    // has arrived.
                    CommonMethods.scanQRCode(disableGoResult) {
                        val result = JSONObject()
                        result.put("scanSuccess", if (it.isEmpty()) "0" else "1")
                        result.put("resultStr", it)
                        callBack.onCallBack(result.toString())

                        // 清除回调
                        ResultCallbackHolder.callback = null
                    }
                } catch (e: JSONException) {
                }
            },
            "sendHMASStatisticsData" to BridgeHandler { _, data, _ ->
                Logger2.info(TAG, "JSBridgeKey: JS_SendHMASStatisticsData")
                AnalyticsManager.send(context, data)
            },
            "unifyPay" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_UnifyPay")

                try {
                    // The millisecond timestamp is the event key that ties the pay result back to
                    // this call.
                    var id = System.currentTimeMillis().toString()

                    // The observer is registered before the request is sent so the result cannot
                    // arrive unobserved. It is bound to the current activity's lifecycle, which
                    // requires that activity to be a LifecycleOwner.
                    ActivityManager.getCurrentActivity()?.apply {
                        EventBus
                            .getEvent(id, JSONObject::class.java, null)
                            .observe(this as LifecycleOwner, Observer {
                                it?.run {
                                    Logger2.info(TAG, this.toString())
                                    callBack.onCallBack(this.toString())
                                }
                            })
                    }

                    // The raw page data travels with the id to the unify service, which posts its
                    // result under that id.
                    val request = PayRequest(id, data)
                    ServiceInitializer.request("unify", request)
                } catch (e: JSONException) {
                }
            },
            "appCommonPay" to BridgeHandler { _, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_APP_COMMON_PAY")
                // Every result from the pay call is forwarded to the page unchanged.
                CommonMethods.appCommonPay(data, {
                    callBack.onCallBack(it)
                })
            },
            "sendHMASStatisticsData" to BridgeHandler { _, data, _ ->
                Logger2.info(TAG, "JSBridgeKey: JS_SendHMASStatisticsData")
                AnalyticsManager.send(context, data)
            },

            "playVoice" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_PlayVoice")
                try {
                    val json = JSONObject(data)
                    Logger2.info(TAG, "JSBridgeKey: JS_PlayVoice---->" + json)
                    if (json.has("url")) {
                        val url = json.optString("url")

                        // The audio service is initialized lazily with the create Context on first
                        // use. Each play call queues a single new audio under a fresh time-based
                        // id.
                        val service = AudioService

                        if (!service.isReady) {
                            service.init(context)
                        }

                        val audio = Audio()
                        val id = System.currentTimeMillis().toString()
                        audio.setUrl(url)
                        audio.setId(id)
                        service.player().addAudio(id, listOf(audio))
                        service.player().setPlayMode(0)
                        service.player().setOnStateChanged {
                            if (it == 5) {
                                AudioService.player().stop()
                            }
                        }
                    }
                } catch (e: JSONException) {
                }
            },
            "pauseVoice" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_PauseVoice")
                // Pausing acts on the shared player whatever the data holds; the data is only
                // logged. No reply is sent.
                try {
                    val json = JSONObject(data)
                    Logger2.info(TAG, "JSBridgeKey: JS_PauseVoice----->" + json)
                    var service = AudioService
                    if (!service.isReady) {
                        service.init(context)
                    }
                    service.player().pause()
                } catch (e: JSONException) {
                }
            },
            "saveImage" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_SaveImage")

                // Storage permission is checked against the FlutterBoost current activity. Without
                // it a tip dialog asks first; confirm saves, and cancel replies {"success":"0"}.
                val activity = FlutterBoost.instance().currentActivity()

                val permissions = PermissionChecker.storagePermissions()

                val isSupport = PermissionChecker.hasPermissions(
                    activity, permissions
                )

                if (!isSupport) {
                    PermissionDialogs.showPermissionTip(
                        FlutterBoost.instance().currentActivity(),
                        PermissionChecker.storagePermissions(),
                        object : PermissionDialogs.PermissionCallback {
                            override fun confirm() {
                                CommonMethods.saveImage(data, context) {
                                    callBack.onCallBack("{\"success\":\"${if (it) "1" else "0"}\"}")
                                }
                            }

                            override fun onCancel() {
                                // 处理权限拒绝
                                val result = "{\"success\":\"0\"}"
                                callBack.onCallBack(result)
                            }
                        })
                } else {
                    // With permission already held, the save goes ahead directly, and the reply is
                    // {"success":"1"} or {"success":"0"}.
                    CommonMethods.saveImage(data, context) {
                        var success = if (it) "1" else "0"
                        var result = "{\"success\":\"$success\"}"
                        callBack.onCallBack(result)
                    }
                }
            },
            "realNameAction" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_realNameAction----->$data")
                // Writes the page's token into the stored user info under dh_access_token. An
                // empty token saves the info unchanged, no user info means nothing is saved, and
                // no reply is sent.
                try {
                    val json = JSONObject(data)
                    val userInfo = CommonMethods.getUserInfo()
                    var newUserInfoObj = JSONObject()
                    if (userInfo != null && userInfo.isNotEmpty()) {
                        val userInfoObj = JSONObject(userInfo)
                        val token = json.optString("token")
                        if (token.isNotEmpty()) {
                            userInfoObj.put("dh_access_token", token)
                        }
                        val userInfoString = userInfoObj.toString()
                        CommonMethods.saveUserInfo(userInfoString)
                    }
                } catch (e: JSONException) {
                }
            },
            "hmasStateManage" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_hmas_state_manage----->$data")
                try {
                    // Parsed with fastjson here, unlike the org.json handlers above. methodName is
                    // read separately from the same text.
                    val json = JSON.parseObject(data)
                    val methodName: String = JsonUtils.getJsonStringValue(data, "methodName")
                    val arguments = if (json.containsKey("arguments")) {
                        json.getJSONObject("arguments")
                    } else {
                        com.alibaba.fastjson.JSONObject()
                    }

                    // Defaults to an empty subscription id when arguments or subscribeID is
                    // absent.
                    val subscribeId = arguments.getString("subscribeID") ?: ""
                    // Without an advertisement cache no method runs, so getIsSubscribed gets no
                    // reply.
                    var adsCache = StateCacheManager.getAdvertisementCache()
                    if (adsCache != null) {
                        val message = CommonMethods.getToken()
                        var lastSixID = ""
                        if (message.isNotEmpty()) {
                            // Keeps the last ten characters of the token, or the whole token if it
                            // is shorter.
                            lastSixID = message.takeLast(10)
                        }
                        adsCache.lastMessage = lastSixID
                        when (methodName) {
                            "setSubscribe" -> {
                                // isSubscribed must be numeric text. A missing value gives 0, and
                                // non-numeric text throws into the outer catch.
                                val is_subscribed = arguments.getString("isSubscribed")
                                var index = 0
                                if (is_subscribed != null) {
                                    index =
                                        Integer.parseInt(is_subscribed)
                                }
                                StateCacheManager.getAdvertisementCache()
                                    ?.dispatchEvent(subscribeId, index)
                                Logger2.info(
                                    TAG,
                                    "保存订阅状态 $subscribeId $index"
                                )
                            }

                            "getIsSubscribed" -> {
                                adsCache.findIndexById(subscribeId)
                                // The reply is {"isSubscribed":"<index>"}, with the index quoted
                                // as text.
                                callBack.onCallBack("{\"isSubscribed\":\"${adsCache.findIndexById(subscribeId)}\"}")
                            }

                            "getIsSubscribedArray" -> {
                                // Replies with the cache's cacheKey as is.
                                callBack.onCallBack(adsCache.cacheKey)
                            }

                            "reloadAllStorage" -> {
                                // Refreshing sends no reply.
                                adsCache.refresh()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            },
            "longPressImage" to BridgeHandler { webView, data, callBack ->
                Logger2.info(TAG, "JSBridgeKey: JS_LONG_PRESS_IMAGE----->$data")

                // evaluateJavascript hands back the expression's value JSON-encoded, so a string
                // arrives wrapped in quotes, which handleBase64Image strips.
                webView?.evaluateJavascript("window.getBase64ImageString") { imageBase64Data ->
                    handleBase64Image(context, imageBase64Data)
                }
            }
        )

        // 配置信息
        ConfigCenter.getMainJsonModel()?.basicInfo?.let { config ->
            WebConfig.companyId = config.companyId.toString()

            // Runs only when ConfigCenter has basic info; otherwise the manager is returned with
            // no handlers registered. The Context from App Startup is cast to Application.
            HooWebManager.getInstance().apply {
                initialize(
                    context as Application,
                    config.appId,
                    config.appSecret
                )
                showDebugLog(false)
                registerJSHandlers(bridgeHandlers)
                HooWebManager.hooWebCallBack = HogeWebViewCallBack()
            }
        }

        // Any non-null status, true or false, refreshes all HooWeb pages. The observer stays for
        // the life of the process.
        ConfigCenter.loginStatus.observeForever {
            it?.apply {
                // 登录状态变化后刷新
                HooWebManager.getInstance().refreshHooWeb()
            }
        }

        return hooWebManager
    }

    /**
     * Example: no user info gives null, an empty string gives "{}", and {"id":1} gives
     * {"userInfo":{"id":1}}. The stored text is inserted unquoted, so it must be JSON.
     */
    private fun getUserInfoResult(): String? {
        val userInfo: String? = CommonMethods.getUserInfo()
        return if (userInfo != null) {
            if (userInfo.isEmpty()) {
                "{}"
            } else {
                "{\"userInfo\":$userInfo}"
            }
        } else {
            null
        }
    }

    /**
     * Shows a bottom sheet with a save-to-album option for a long-pressed image. It starts
     * decoding the Base64 text in the background so the bitmap is usually ready when the option is
     * tapped. An empty result does nothing.
     */
    private fun handleBase64Image(context: Context, base64Data: String) {
        if (base64Data.isNotEmpty()) {
            // JavaScript 返回了结果
            Logger2.info(TAG, "JavaScript returned: $base64Data")
            val tempBase64 = base64Data.replace("\"", "")

            try {
                // 在主线程显示弹窗
                val activity = ActivityManager.getCurrentActivity()
                if (activity is LifecycleOwner) {
                    // The Refs let the option lambda, created before the dialog and the bitmap
                    // exist, read both later.
                    val bitmapRef: Ref.ObjectRef<Bitmap?> = Ref.ObjectRef()
                    val dialogRef: Ref.ObjectRef<OptionsDialog?> = Ref.ObjectRef()
                    val saveToAlbumText =
                        activity.getString(R.string.hmas_save_to_album)

                    // 创建保存到相册的选项
                    val options = listOf<OptionItem>(
                        OptionItem(saveToAlbumText) { view ->
                            onSaveToAlbumClicked(
                                this@HogeWebViewInitializer,
                                dialogRef,
                                activity,
                                bitmapRef,
                                tempBase64,
                                context,
                                view
                            )
                        }
                    )
                    val cancelText =
                        activity.getString(R.string.hmas_cancel)
                    var dialog = OptionsDialog(
                        activity,
                        options,
                        cancelText
                    )
                    dialog.show()
                    dialog.getWindow()?.setGravity(Gravity.BOTTOM)

                    // Stored after show so the option click and a failed decode can dismiss the
                    // dialog.
                    dialogRef.element = dialog

                    // 在后台线程解码 Base64 数据，避免阻塞 UI 线程
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // If decoding throws and no bitmap was set, the dialog is dismissed, since
                        // there is nothing to save.
                        try {
                            // 解码 Base64
                            val decodedBitmap = Base64Utils.decodeBitmap(tempBase64)

                            // 保存解码的 bitmap
                            bitmapRef.element = decodedBitmap
                        } catch (e: java.lang.Exception) {
                            // 如果解码失败且没有其他 bitmap 源，则关闭弹窗
                            if (bitmapRef.element == null) {
                                dialogRef.element?.dismiss()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds a throwaway WebView only to read its default user agent string, and stores that
     * string in AppVariables. A WebView must be created on a thread with a Looper.
     */
    private fun getWebUserAgent(context: Context) {
        val webView = WebView(context)
        val webViewSettings = webView.settings

        val appUserAgent = webViewSettings.userAgentString
        AppVariables.setUserAgent(appUserAgent)
    }

    /**
     * Guarantees ConfigCenter's model and login status are set up before create reads them.
     */
    override fun dependencies(): List<Class<out Initializer<*>?>> {
        return listOf(ConfigCenterInitializer::class.java)
    }


    /**
     * Static state shared by every web view. Each field keeps only the latest page callback, so a
     * newer call replaces an older one.
     */
    companion object {
        var onShareSuccess: CallBackFunction? = null
        var shareToCallback: CallBackFunction? = null

        /** Keeps the page's callback of a share that starts, to answer it when the share ends. */
        fun notifyShareStart(function: CallBackFunction?) {
            shareToCallback = function
        }

        /**
         * A view with no parent is added to the web view's same layer at the given position and
         * size. A view that is already attached is moved with translation and resized in place.
         */
        private fun placeRenderView(
            height: Ref.IntRef,
            initializer: HogeWebViewInitializer,
            view: View,
            left: Float,
            top: Float,
            width: Int,
            hogeWebView: HogeWebView,
            that: View
        ) {
            // Float-to-Int conversion saturates, so a scaled height beyond Int range comes out as
            // Int.MAX_VALUE, and here it becomes 1.
            height.element = if (height.element == Int.MAX_VALUE) 1 else height.element

            Logger2.info(
                initializer.TAG,
                "添加视图:   view=$view left=${left}, top=${top}, width=${width}, height=${height.element}"
            )

            if (view.parent == null) {
                hogeWebView.addViewToSameLayer(
                    that,
                    RenderParams(
                        left,
                        top,
                        width,
                        height.element
                    )
                )
            } else {
                // Translation offsets the view from its parent's origin without changing layout
                // margins; requestLayout applies the new size.
                view.translationY = top
                view.translationX = left
                view.layoutParams.width = width
                view.layoutParams.height = height.element
                view.requestLayout()
                view.invalidate()
            }
        }

        /**
         * Closes the sheet, then on the IO dispatcher uses the background-decoded bitmap, or
         * decodes the Base64 text itself if that is not done yet. The bitmap is saved as
         * non-original, and the save callback ignores the result.
         */
        private fun onSaveToAlbumClicked(
            initializer: HogeWebViewInitializer,
            dialogRef: Ref.ObjectRef<OptionsDialog?>,
            lifecycleOwner: Activity,
            bitmapRef: Ref.ObjectRef<Bitmap?>,
            base64: String,
            context: Context,
            it: View?
        ) {
            Logger2.info(initializer.TAG, "保存到相册")

            dialogRef.element?.dismiss() // 点击后关闭弹窗

            // 优先使用已加载的图片
            (lifecycleOwner as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
                // 尚未得到图片时直接解码 Base64
                val bitmap = bitmapRef.element ?: Base64Utils.decodeBitmap(base64)

                // A failed decode saves nothing and shows nothing to the user.
                if (bitmap != null) {
                    var isOriginal = false
                    FileUtils.saveBitmapToAlbum(
                        context,
                        bitmap,
                        isOriginal
                    ) {
                    }
                }
            }
        }


    }
}
