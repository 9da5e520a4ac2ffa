/*
 * Carries named method calls from HooApp pages to host-app features and answers each through an
 * AIDL callback. A call comes in through callHooExpandMethod or callHooAppExpandMethod. While
 * directCallEnabled is true it goes to dispatchMethod in this process, which parses the arguments
 * as a fastjson object and picks a handler by method name. Otherwise the call is forwarded over
 * the HooService binder, which is bound first if needed. The shared state is the directCallEnabled
 * flag and the cached aidlService; bindHooService and ServiceBinder change both and copy the
 * changes into InvokerRegistry.
 */
package com.zenbefen.android.comp_hooapp

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenbefen.android.lib_architecture.base.ShortcutRouteActivity
import com.zenbefen.android.lib_architecture.framework.StateCacheManager
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import com.zenbefen.android.lib_architecture.interfaces.IHooExpandMethod
import com.zenbefen.android.lib_architecture.model.ShareRequest
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.hoosdk.framework.HooSDK
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import java.io.File
import com.idlefish.flutterboost.FlutterBoost
import app.storage.PreferenceReader
import app.log.Logger2
import app.analytics.AnalyticsManager
import app.invoker.InvokerRegistry
import io.reactivex.schedulers.Schedulers
import app.util.JsonUtils
import app.util.StringResources
import app.util.SystemUtil2

/**
 * A Kotlin object, so the flag and the cached binder below exist once per process and every caller
 * shares them.
 */
object HooAppFunctionUtil : IHooExpandMethod {

    /**
     * Binder proxy to HooService. It is null until ServiceBinder connects and becomes null again
     * on disconnect, and ensureServiceThen binds whenever it is null.
     */
    private var aidlService: HooAidlInterface? = null

    // 为 true 时在本进程内直接分发；绑定 HooService 时置为 false，之后改走 AIDL 调用
    private var directCallEnabled = true

    /**
     * Calls a host method for a HooApp page; the arguments default to an empty JSON object, and a
     * call that expects no answer gets a callback that drops it.
     */
    fun callHooExpandMethod(
        methodName: String,
        arguments: String = "{}",
        callback: HooAidlCallback = object : HooAidlCallback.Stub() {
            override fun callback(result: String?) {
            }
        }
    ) {
        // Forwards to the interface method, so calls that use the defaults take the same
        // direct-or-AIDL route.
        callHooAppExpandMethod(methodName, arguments, callback)
    }

    /**
     * The route is chosen from directCallEnabled at call time, so calls made before bindHooService
     * has run are still handled locally.
     */
    override fun callHooAppExpandMethod(
        methodName: String,
        arguments: String,
        callback: HooAidlCallback
    ) {
        // 未开启直调时，经 AIDL 调用 HooService（未绑定则先绑定）
        if (!directCallEnabled) {
            // The lambda runs either at once on the cached binder or later from
            // onServiceConnected, so it holds on to the name, arguments and callback until then.
            // If the proxy is null when it runs, the safe call skips the call and the callback is
            // never invoked.
            ensureServiceThen {
                getAidlService()?.callHooExpandMethod(methodName, arguments, callback)
            }
            // Returning here stops a forwarded call from also being dispatched locally.
            return
        }

        dispatchMethod(methodName, arguments, callback)
    }

    /**
     * Calls block once for each item it receives and ignores subscription, completion and errors.
     */
    class SubscribeObserver(val block: () -> Unit) : Observer<Unit> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: Unit) {
            block.invoke()
        }

        override fun onError(e: Throwable) {
        }

    }

    /**
     * Emits exactly one Unit and then completes, so SubscribeObserver runs its block once.
     */
    fun emitUnit(it: ObservableEmitter<Unit>) {
        it.onNext(Unit)
        it.onComplete()
    }

    /**
     * Runs function0 once on an RxJava io-scheduler thread. The caller does not wait, and the
     * subscription is not kept, so the work cannot be cancelled.
     */
    fun runOnWorkerThread(function0: () -> Unit) {
        Observable.create<Unit> { emitUnit(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(SubscribeObserver(function0))
    }

    /**
     * Runs block now if a binder is cached; otherwise block is deferred to onServiceConnected.
     * Each call made while no binder is cached starts its own bind with its own ServiceBinder.
     */
    fun ensureServiceThen(block: () -> Unit) {
        if (aidlService == null) {
            bindHooService(block)
        } else {
            block()
        }
    }

    /**
     * One instance is created per bind. It stores the proxy in both InvokerRegistry and this
     * object and then runs the deferred block.
     */
    class ServiceBinder(val block: () -> Unit) : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            InvokerRegistry.setAidlService(HooAidlInterface.Stub.asInterface(service))
            setAidlService(HooAidlInterface.Stub.asInterface(service))
            // Runs only after the proxy is stored, so getAidlService() inside block returns it.
            block.invoke()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            InvokerRegistry.setAidlService(null)
            HooAidlInterface.Stub.asInterface(null)
            // Clearing the proxy makes the next ensureServiceThen bind again.
            setAidlService(null)
        }

    }

    /**
     * Puts this object and InvokerRegistry into AIDL mode before binding, so later calls are
     * routed to the service even before it connects. The bind uses the application context, and
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    fun bindHooService(block: () -> Unit) {
        InvokerRegistry.setDirectCallEnabled(false)

        directCallEnabled = false
        val intent = Intent()
        // Android requires an explicit intent for bindService, and naming the package is what
        // makes this one explicit.
        intent.setPackage("com.ralnevex.sbwh")
        intent.setAction("com.android.hoge.action.HooService")
        BaseApplication.getInstance()
            .bindService(intent, ServiceBinder(block), Context.BIND_AUTO_CREATE)
    }

    /**
     * Parses shortcut data off the calling thread and asks SystemUtil2 to create a shortcut that
     * opens ShortcutRouteActivity. Null or empty data returns at once. Malformed JSON is caught
     * silently, so neither a shortcut nor an error reaches the caller.
     */
    fun createShortCut(activity: Activity, data: String?) {
        Logger2.log("HooAppFunctionUtil", "createShortCut")
        if (TextUtils.isEmpty(data)) {
            return
        }
        runOnWorkerThread {
            try {
                // The !! cannot fail here because the isEmpty check above already returned for
                // null.
                val jsonObject = org.json.JSONObject(data!!)
                // Each missing key becomes an empty string instead of throwing. For example,
                // {"name":"A"} gives name A, iconUrl "" and outlink "".
                val iconUrl = if (jsonObject.has("iconUrl")) {
                    jsonObject.getString("iconUrl")
                } else {
                    ""
                }
                val name = if (jsonObject.has("name")) {
                    jsonObject.getString("name")
                } else {
                    ""
                }
                val outlink = if (jsonObject.has("outLink_android")) {
                    jsonObject.getString("outLink_android")
                } else {
                    ""
                }
                val application = BaseApplication.getInstance()
                // The outlink goes both as an extra on this intent and as a separate argument to
                // createShortcut.
                val shortcutIntent = Intent(
                    application,
                    ShortcutRouteActivity::class.java
                ).apply {
                    action = Intent.ACTION_VIEW
                    putExtra("duplicate", false)
                    putExtra("isShortcut", true)
                    putExtra("outlink", outlink)
                }
                SystemUtil2.createShortcut(activity, name, iconUrl, outlink, shortcutIntent)
            } catch (e: JSONException) {
            }
        }
    }

    /**
     * JSON.parseObject runs before the name is matched, so arguments that do not parse fail for
     * every method. A name with no branch matches nothing, and its callback is never called.
     */
    fun dispatchMethod(
        methodName: String,
        arguments: String,
        callback: HooAidlCallback
    ) {
        val json = JSON.parseObject(arguments)
        // goLogin, exitUniApp, navigateTo, navigationToShare, hmasMakeCall and
        // sendHMASStatisticsData never invoke the callback, so a caller waiting on them gets no
        // answer.
        when (methodName) {
            "goLogin" -> {
                goLogin()
            }

            "exitUniApp" -> {
                exitUniApp()
            }

            "getRequestHeader" -> {
                getRequestHeader(callback)
            }

            "getUserInfo" -> {
                getUserInfo(json, callback)
            }

            "hmasCancelCollect" -> {
                hmasCancelCollect(json, callback)
            }

            "hmasCancelLikes" -> {
                hmasCancelLikes(json, callback)
            }

            "hmasCollect" -> {
                hmasCollect(json, callback)
            }

            "hmasLikes" -> {
                hmasLikes(json, callback)
            }

            "hmasStateManage" -> {
                hmasStateManage(json, callback)
            }

            "navigateTo" -> {
                navigateTo(json)
            }

            "navigationToShare" -> {
                navigationToShare(json)
            }

            "requestShareTo" -> {
                requestShareTo(json, callback)
            }

            "updateUserInfo" -> {
                updateUserInfo(json, callback)
            }

            "getFontPath" -> {
                getFontPath(json, callback)
            }

            "getAppSystemInfo" -> {
                getAppSystemInfo(callback)
            }

            "getMobile" -> getMobile(callback)
            "hmasMakeCall" -> {
                // Uses whichever activity FlutterBoost reports as current and passes the tel value
                // as read.
                val activity = FlutterBoost.instance().currentActivity()
                val mobile = json.getString("tel")
                CommonMethods.dialPhone(activity, mobile)
            }
            "sendHMASStatisticsData" -> {
                val activity = FlutterBoost.instance().currentActivity()
                // Sends the whole argument object as its JSON text.
                AnalyticsManager.send(activity, json.toString())
            }
            "getAppLocationInfoCallback"->{
                getAppLocationInfoCallback(callback)
            }
        }
    }

    /**
     * Answers with a JSON object that maps each accepted font name to what getNativeImageBase64
     * returns for its path, in request order; without a names key the answer is {}. For example,
     * names ["a.ttf", "../x", 5] yields a single a.ttf entry.
     */
    fun getFontPath(
        json: JSONObject,
        callback: HooAidlCallback
    ) {
        if (json.containsKey("names")) {
            // 按字体名逐个取结果，非字符串项及非单一文件名的项跳过
            val namesArray = json.getJSONArray("names")
            val result = LinkedHashMap<String, Any?>()
            namesArray.forEach { name ->
                if (name !is String) return@forEach
                if (!isPlainFileName(name)) return@forEach
                CommonMethods.getNativeImageBase64(CommonMethods.getFontPath(name)).also {
                    result[name] = it
                }
            }
            callback.callback(JsonUtils.toJson(result))
        } else {
            callback.callback("{}")
        }
    }

    /**
     * Accepts only a single path segment. It rejects an empty name, . and .., any slash or
     * backslash, and any name that File would reduce to something else, so no directory part
     * reaches CommonMethods.getFontPath.
     */
    private fun isPlainFileName(name: String): Boolean {
        return name.isNotEmpty() && name != "." && name != ".." &&
                !name.contains('/') && !name.contains('\\') &&
                File(name).name == name
    }

    /**
     * Answers with member_mobile from the stored user-info JSON. It answers with an empty string
     * when the preference is missing or empty or the key is absent.
     */
    fun getMobile(callback: HooAidlCallback) {
        Logger2.log("HooAppFunctionUtil", "getMobile")

        var mobile = ""
        val userInfo = PreferenceReader.getString("flutter.hmas_userInfo")

        if (userInfo != null && userInfo.isNotEmpty()) {
            val json = JSON.parseObject(userInfo)
            mobile = json.getString("member_mobile") ?: ""
        }

        callback.callback(mobile)
    }

    fun navigateTo(json: JSONObject) {
        Logger2.log("HooAppFunctionUtil", "navigateTo")
        if (json.containsKey("uri")) {
            // A uri value that is not a string makes this cast throw.
            val uri = json["uri"] as String
            CommonMethods.openRoute(uri)
        }
    }

    fun navigationToShare(json: JSONObject) {
        Logger2.log("HooAppFunctionUtil", "navigationToShare")
        val data = json.toJSONString()
        // Turns the arguments into JSON text and then into a ShareRequest, whose map form is what
        // the share screen takes.
        val bean = JsonUtils.fromJson<ShareRequest>(data, ShareRequest::class.java)
        val activity = FlutterBoost.instance().currentActivity()
        CommonMethods.openShare(activity, bean.toMap())

    }

    fun requestShareTo(json: JSONObject, callback: HooAidlCallback) {
        Logger2.log("HooAppFunctionUtil", "navigateTo")
        val data = json.toJSONString()
        val bean = JsonUtils.fromJson<ShareRequest>(data, ShareRequest::class.java)
        val activity = FlutterBoost.instance().currentActivity()
        // Sends the request without posters and turns every value into a string. The answer is the
        // localized success or failure text, not a status code.
        CommonMethods.requestShareTo(activity,
            bean.toMapWithoutPosters().mapValues { it.value.toString() }, {
                callback.callback(StringResources.getString(R.string.hmas_share_success))
            }) {
            callback.callback(StringResources.getString(R.string.hmas_share_failure))
        }
    }

    fun hmasStateManage(
        json: JSONObject,
        callback: HooAidlCallback
    ) {
        // 按 methodName 查询或更新订阅状态
        val data = json.toJSONString()
        // methodName is read from the top level, while subscribeID comes from the arguments
        // object, which is empty when that key is absent.
        val methodName: String? = JsonUtils.getJsonStringValue(data, "methodName")
        val arguments = if (json.containsKey("arguments")) {
            json.getJSONObject("arguments")
        } else {
            JSONObject()
        }

        val subscribeID = arguments.getString("subscribeID") ?: ""

        var result = ""

        // Without an advertisement cache nothing is done. reloadAllStorage, setSubscribe and
        // unknown names also leave result empty, so each of these answers with an empty string.
        val advertisementCache = StateCacheManager.getAdvertisementCache()
        if (advertisementCache != null) {
            val id = FunctionUtils.getDeviceUuid(BaseApplication.getApplication())
            // Takes the last 10 characters of the device id, or an empty string when the id is
            // empty, and stores it on the cache before any branch runs.
            val last = if (id.isNotEmpty()) {
                id.substring(id.length - 10, id.length)
            } else {
                ""
            }
            advertisementCache.lastMessage = last
            when (methodName) {
                "reloadAllStorage" -> {
                    advertisementCache.refresh()
                }
                "getIsSubscribed" -> {
                    val index = advertisementCache.findIndexById(subscribeID)
                    // The value is the index from findIndexById written as a quoted string. For
                    // example, index 3 gives {"isSubscribed":"3"}.
                    result =
                        "{\"isSubscribed\":\"${advertisementCache.findIndexById(subscribeID)}\"}"
                }
                "getIsSubscribedArray" -> {
                    result = advertisementCache.cacheKey
                }
                "setSubscribe" -> {
                    // A missing isSubscribed counts as 0, and a value that is not numeric makes
                    // toInt throw.
                    val isSubscribed = arguments.getString("isSubscribed")?.toInt() ?: 0
                    StateCacheManager.getAdvertisementCache()?.dispatchEvent(
                        subscribeID,
                        isSubscribed
                    )
                    Logger2.log("HooAppFunctionUtil", "保存订阅状态 $subscribeID $isSubscribed")
                }
                else -> {

                }
            }
        }

        callback.callback(result)
    }

    /**
     * This and the next three handlers pass the arguments as JSON text and answer with the
     * callback value converted to a string.
     */
    fun hmasCancelCollect(
        json: JSONObject,
        callback: HooAidlCallback
    ) {
        Logger2.log("HooAppFunctionUtil", "hmasCancelCollect")
        val data = json.toJSONString()
        CommonMethods.cancelCollect(data) {
            callback.callback("$it")
        }
    }

    fun hmasCancelLikes(
        json: JSONObject,
        callback: HooAidlCallback
    ) {
        Logger2.log("HooAppFunctionUtil", "hmasCancelLikes")
        val data = json.toJSONString()
        CommonMethods.cancelLikes(data) {
            callback.callback("$it")
        }
    }

    fun hmasCollect(json: JSONObject, callback: HooAidlCallback) {
        Logger2.log("HooAppFunctionUtil", "hmasCollect")
        val data = json.toJSONString()
        CommonMethods.collect(data) {
            callback.callback("$it")
        }
    }

    fun hmasLikes(
        json: JSONObject,
        callback: HooAidlCallback
    ) {
        Logger2.log("HooAppFunctionUtil", "hmasLikes")
        val data = json.toJSONString()
        CommonMethods.likes(data) {
            callback.callback("$it")
        }
    }

    fun updateUserInfo(
        json: JSONObject?,
        callback: HooAidlCallback
    ) {
        // A null json is sent as {}.
        val params = json?.toJSONString() ?: "{}"
        CommonMethods.updateUserInfo(params) {
            Logger2.log("HooAppFunctionUtil", "Remy------->$it")
            callback.callback("$it")
        }
    }

    fun getUserInfo(
        json: JSONObject,
        callback: HooAidlCallback
    ) {
        try {
            Logger2.log("HooAppFunctionUtil", "getUserInfo")
            // needlogin matches either the string "1" or the number 1. When login is opened, the
            // callback is not called.
            val needlogin = if (json.containsKey("needlogin")) {
                json.get("needlogin")
            } else {
                null
            }

            val userInfo = CommonMethods.getUserInfo()

            // 只有 id 字段存在且不为空时，才视为有效的用户信息
            val hasValidUserInfo = if (userInfo.isNullOrEmpty()) {
                false
            } else {
                // A userInfo string that is not valid JSON throws here and ends in the catch
                // below.
                val jsonObject = org.json.JSONObject(userInfo)
                jsonObject.has("id") && !jsonObject.optString("id").isNullOrEmpty()
            }

            if (hasValidUserInfo) {
                // 有有效的用户信息，直接返回，不触发登录
                callback.callback(userInfo)
            } else {
                // 没有有效的用户信息，检查是否需要触发登录
                if (needlogin == "1" || needlogin == 1) {
                    // 需要登录状态，触发登录
                    CommonMethods.openLogin()
                } else {
                    // 不需要登录状态，返回空对象
                    callback.callback("{}")
                }
            }
        } catch (e: Exception) {
            // 发生异常，返回空对象
            callback.callback("{}")
        }
    }

    /**
     * getRequestHeader and getAppSystemInfo both answer with the same
     * CommonMethods.getPublicParams() value.
     */
    fun getRequestHeader(callback: HooAidlCallback) {
        Logger2.log("HooAppFunctionUtil", "getRequestHeader")
        callback.callback(CommonMethods.getPublicParams())
    }

    /**
     * dispatchMethod ignores this return value, which is always an empty string.
     */
    fun exitUniApp(): String {
        Logger2.log("HooAppFunctionUtil", "exitUniApp")
        HooSDK.getInstance().close()
        return ""
    }

    fun goLogin(): String {
        CommonMethods.openLogin()
        return ""
    }

    fun getAppSystemInfo(
        callback: HooAidlCallback
    ) {
        Logger2.log("HooAppFunctionUtil", "getAppSystemInfo")
        callback.callback(CommonMethods.getPublicParams())
    }

    fun getAppLocationInfoCallback(
        callback: HooAidlCallback
    ) {
        // The coroutine runs on Dispatchers.Default in GlobalScope, so the caller returns without
        // waiting for getLocation, and the callback fires from that coroutine.
        GlobalScope.launch {
            val locationInfo = CommonMethods.getLocation()
            Logger2.log("HooAppFunctionUtil", "getAppLocationInfoCallback:${locationInfo}")
            callback.callback(locationInfo)
        }
    }

    /**
     * Changes only this object's flag, not InvokerRegistry's. Setting it to true sends later calls
     * to dispatchMethod again.
     */
    fun setDirectCallEnabled(directCallEnabled: Boolean) {
        this.directCallEnabled = directCallEnabled
    }

    /**
     * ServiceBinder also calls this, on connect and on disconnect.
     */
    fun setAidlService(aidlService: HooAidlInterface?) {
        this.aidlService = aidlService
    }

    fun getAidlService(): HooAidlInterface? {
        return aidlService
    }
}
