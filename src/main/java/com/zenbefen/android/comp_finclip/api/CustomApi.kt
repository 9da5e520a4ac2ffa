/*
 * Exposes a fixed set of named native functions to mini-program pages by extending BaseApi: apis()
 * advertises the names, and invoke() routes each call by name to a private handler. Handlers read
 * the JSONObject parameters, use app services such as CommonMethods, the preference store, the
 * state cache and the current FlutterBoost activity, and answer through ICallback.onSuccess. Every
 * answer goes through toResultObject, so callers always receive a JSONObject, whatever form the
 * raw string takes. Slow work runs on an RxJava io thread, or in a coroutine that switches to the
 * main thread before answering.
 */
package com.zenbefen.android.comp_finclip.api

import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.zenbefen.android.lib_architecture.base.ShortcutRouteActivity
import com.zenbefen.android.lib_architecture.framework.StateCacheManager
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.base.BaseApplication
import app.common.ResultCallbackHolder
import app.common.toBoolean as toBooleanWithDefault
import io.reactivex.Observable
import io.reactivex.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.disposables.Disposable
import app.log.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.storage.PreferenceReader
import navigation.RouterNavigator
import com.idlefish.flutterboost.FlutterBoost
import app.util.JsonUtils
import app.util.SystemUtil2
import io.reactivex.schedulers.Schedulers

class CustomApi(context: Context) : BaseApi(context) {

    /**
     * Wraps raw string output in the JSONObject shape the callback expects; parse errors never
     * escape and instead become an empty result.
     */
    private fun toResultObject(data:String?):JSONObject {

        var result = JSONObject()

        try {
            // Null, empty or whitespace-only input yields {"result":""}.
            if(data == null || data.isBlank()) {
                result.put("result","")
            }
            else if(data.startsWith("[")) {
                // A string starting with "[" is parsed as an array and nested under "result", e.g.
                // "[1,2]" becomes {"result":[1,2]}.
                result.put("result",JSONArray(data))
            }
            else {
                // Any other text must itself be a JSON object and is returned as parsed; a plain
                // value such as "abc" throws here.
                result = JSONObject(data)
            }
        } catch (e:Exception) {
            // After a throw, result is still the fresh object created above because the assignment
            // never happened, so the output is {"result":""}.
            result.put("result","")
        }

        return result
    }

    /**
     * Observer that runs the given block once per emitted item; subscription, completion and
     * errors are ignored, so anything reaching onError is dropped silently.
     */
    class Subscriber(private val runnable:()->Unit):Observer<Unit> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: Unit) {
            runnable()
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    private fun runInBackground(runnable:()->Unit) {

        // Emits exactly one Unit and then completes, so the block runs a single time on an io
        // thread; no Disposable is kept.
        Observable.create<Unit> {
            it.onNext(Unit)
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Subscriber(runnable))
    }

    /**
     * Entry point for every call from the mini-program; api names must match exactly, and a null
     * or unknown name is only logged.
     */
    override fun invoke(api: String?, param: JSONObject?, callBack: ICallback?) {

        Logger2.debug("调用API：${api}")

        when (api) {

            "ftGetAppSystemInfo" -> {
                if(callBack == null) return
                // Both info branches do no work when there is no callback to answer.
                callBack.onSuccess(toResultObject(CommonMethods.getPublicParams()))
            }

            "ftGetRequestHeader" -> {
                if(callBack == null) return
                callBack.onSuccess(toResultObject(JsonUtils.toJson(ConfigCenter.buildHeaders())))
            }

            "ftGetMobile" -> {
               getMobile(param, callBack)
            }

            "ftNavigateTo" -> {
                navigateTo(param,callBack)
            }

            "ftGetUserInfo" -> {
                getUserInfo(param,callBack)
            }

            "ftCreateShortCut" -> {
                createShortCut(param,callBack)
            }
            //获取用户位置
            "ftGetAppLocationInfoCallback" -> {
                getAppLocationInfoCallback(param,callBack)
            }
            //退出小程序
            "ftExitFinApplet" -> {
                exitFinApplet(param,callBack)
            }
            //api 我的消息订阅
            "ftHmasStateManage" -> {
                manageState(param,callBack)
            }
            //api 打电话
            "ftHmasMakeCall" -> {
                makeCall(param,callBack)
            }
            //api 获取小程序配置
            "ftHmasGetAppConfig" -> {
                getAppConfig(param,callBack)
            }
            //api 扫码
            "ftScanQRCode" -> {
                scanQRCode(param,callBack)
            }
            else -> {
                Logger2.debug("该API暂不支持：$api")
            }
        }
    }

    private fun toFastJson(orgJson:JSONObject):com.alibaba.fastjson.JSONObject
    {
        return  JSON.parseObject(orgJson.toString())
    }

    /**
     * Reads the member_mobile field from the user-info JSON stored under the preference key, and
     * answers with an empty string when the entry or field is absent; param is unused.
     */
    private fun getMobile(param: JSONObject?,callBack: ICallback?) {

        val json = PreferenceReader.getString("flutter.hmas_userInfo")
        var mobile = ""

        if(json.isNotEmpty()) {

            val obj = JSON.parseObject(json)

            obj.getString("member_mobile")?.let {
                mobile = it
            }
        }

        callBack?.onSuccess(toResultObject(mobile))
    }

    /**
     * Answers with the stored user info only when it carries a non-empty id; otherwise it either
     * starts login or answers with an empty object.
     */
    private fun getUserInfo(param: JSONObject?, callBack: ICallback?) {

        try{

            Logger2.info("InnerApi","getUserInfo")

            var guid:Any? = null

            if(param != null && param.has("needlogin")) {
                guid = param["needlogin"]
            }

            val userInfo = CommonMethods.getUserInfo()

            if(!userInfo.isNullOrEmpty()) {

                val userJson = JSONObject(userInfo)

                if(userJson.has("id")) {

                    val id = userJson.optString("id")

                    if(!id.isNullOrEmpty()) {
                        callBack?.onSuccess(toResultObject(userInfo))
                        return
                    }
                }
            }

            // Only the string "1" or the Int 1 counts; "true", 1.0 or a Long 1 do not.
            val hasGuidValue = guid is String && guid == "1"
                    || guid is Int && guid == 1

            if(hasGuidValue) {
                // In this branch the callback is never called, so the page gets no answer.
                CommonMethods.openLogin()
            }
            else {
                callBack?.onSuccess(toResultObject("{}"))
            }
        }
        catch (e:Exception) {
            // Any failure, such as malformed stored JSON, is reported as an empty object rather
            // than an error.
            callBack?.onSuccess(toResultObject("{}"))
        }
    }


    /**
     * Dials only when tel is non-blank and a current activity exists; no answer is sent through
     * callBack in any case.
     */
    private fun makeCall(param: JSONObject?, callBack: ICallback?) {
        param?.let {

            //需要拨打的电话
            it.optString("tel")?.let { tel ->

                val phone = if(tel.isBlank()) null else tel

                // org.json optString returns "" for a missing key, so the blank check is what
                // filters out missing numbers.
                phone?.let {

                    val activity = FlutterBoost.instance().currentActivity()

                    activity?.let {
                        CommonMethods.callPhone(activity,phone)
                    }

                }
            }
        }
    }

    /**
     * Handles the subscription-state sub-commands chosen by methodName; when the cache is
     * unavailable, callbackJsonStr stays empty and the answer is {"result":""}.
     */
    private fun manageState(param: JSONObject?, callBack: ICallback?) {

        param?.let {

            val methodName = JsonUtils.getStringByPath(it,"methodName");

            // A missing or non-object arguments entry falls back to an empty object, so the reads
            // below have something to query.
            val arguments = if(it.has("arguments") == true) it.optJSONObject("arguments") ?: JSONObject() else JSONObject()

            //subscribeID
            val subscribeId = arguments.optString("subscribeID")?: ""

            var callbackJsonStr = ""

            StateCacheManager.getAdvertisementCache()?.let { cache ->

                val key = CommonMethods.getUserId()

                // Keeps at most the last 10 characters of the user id; e.g. the 12-character id
                // "abcdefghijkl" gives "cdefghijkl", and an empty id gives "".
                val lastTen = if(key.length > 0) key.takeLast(10) else ""

                cache.lastMessage = lastTen

                when (methodName) {

                    "setSubscribe" -> {
                        // isSubscribed arrives as a string and is converted to Int before it is
                        // dispatched with the subscribe id.
                        val isSubscribed = arguments.getString("isSubscribed")?.toInt() ?: 0
                        StateCacheManager.getAdvertisementCache()?.dispatchEvent(subscribeId, isSubscribed)
                        Logger2.info("InnerApi","保存订阅状态 $subscribeId ${isSubscribed}")
                    }
                    "getIsSubscribedArray" -> {
                        // cacheKey is returned as raw text, so it reaches the page intact only if
                        // it is a JSON object or array string.
                        callbackJsonStr = cache.cacheKey
                    }
                    "reloadAllStorage" -> {
                        cache.refresh()
                    }
                    "getIsSubscribed" -> {
                        cache.findIndexById(subscribeId)
                        // Wraps the index from findIndexById in a JSON string, e.g. index 3 gives
                        // {"isSubscribed":"3"}.
                        callbackJsonStr = "{\"isSubscribed\":\"${cache.findIndexById(subscribeId)}\"}"
                    }
                    else -> {

                    }
                }
            }

            // An answer is sent for every methodName, and unknown ones get {"result":""}.
            callBack?.onSuccess(toResultObject(callbackJsonStr))
        }

    }

    private fun getAppConfig(param: JSONObject?, callBack: ICallback?) {

        if(param != null && callBack != null) {
            // fastjson conversion happens only when both param and callBack are present; otherwise
            // nothing is answered.
            val configStr = CommonMethods.getAppConfig(toFastJson(param))
            callBack.onSuccess(toResultObject(configStr))
        }

    }

    /**
     * Hands the uri to the app router; without param or uri the call is ignored, and callBack is
     * never used.
     */
    private fun navigateTo(param: JSONObject?, callBack: ICallback?) {
        if (param == null) {
            return
        }
        if (param.has("uri")) {
            val uri = param["uri"].toString()
            CommonMethods.openRoute(uri)
        }
    }

    private fun scanQRCode(param: JSONObject?,callBack: ICallback?) {

        try
        {
            // Defaults to true when the caller omits disableGoResult; a value of any JSON type is
            // converted below.
            var disableGoResult: Any = true
            param?.let {
                if (it.has("disableGoResult")) {
                    disableGoResult = it.get("disableGoResult")
                }
            }
            val disableResult = toBooleanWithDefault(disableGoResult)

            CommonMethods.scanQRCode(disableResult) {

                val jsonData = com.alibaba.fastjson.JSONObject()
                // An empty scan result is reported as "0", and any text as "1".
                jsonData.put("scanSuccess",if(it.isEmpty()) "0" else "1")
                jsonData.put("resultStr",it)

                callBack?.onSuccess(toResultObject(jsonData.toString()))

                ResultCallbackHolder.callback = null
            }
        }
        catch (e:JSONException) {
        }

    }

    /**
     * Builds a home-screen shortcut on an io thread from iconUrl, name and outLink_android; absent
     * fields become empty strings, and callBack is never answered.
     */
    private fun createShortCut(param:JSONObject?,callBack: ICallback?) {

        param?.let { dataObj ->

            runInBackground {

                try
                {
                    val iconUrl = if (dataObj.has("iconUrl")) dataObj.getString("iconUrl") else ""
                    val itemTitle = if (dataObj.has("name")) dataObj.getString("name") else ""
                    val itemLink = if(dataObj.has("outLink_android")) dataObj.getString("outLink_android") else ""

                    // The intent targets ShortcutRouteActivity with ACTION_VIEW and carries the
                    // link as the outlink extra, together with the isShortcut and duplicate flags.
                    val intent = Intent(BaseApplication.getApp(), ShortcutRouteActivity::class.java)
                    intent.action = Intent.ACTION_VIEW
                    intent.putExtra("duplicate", false)
                    intent.putExtra("isShortcut", true)
                    intent.putExtra("outlink", itemLink)

                    // The foreground activity is read when the background block runs, not when the
                    // call was made.
                    var activity = FlutterBoost.instance().currentActivity()

                    SystemUtil2.createShortcut(activity, itemTitle, iconUrl,itemLink,intent)

                } catch (e: JSONException)
                {
                }

            }
        }
    }


    /**
     * Closes the mini-program through the router; the parameters are unused and no answer is sent.
     */
    private fun exitFinApplet(param: JSONObject?, callBack: ICallback?) {
        RouterNavigator.exit()
    }

    private fun getAppLocationInfoCallback(param: JSONObject?, callBack: ICallback?) {

        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so getLocation does
        // not block the caller; the job is not tied to any lifecycle.
        GlobalScope.launch {

            val location = CommonMethods.getLocation()

            withContext(Dispatchers.Main) {
                // The answer is delivered on the main thread.
                callBack?.onSuccess(toResultObject(location))
            }
        }

    }

    override fun apis(): Array<out String> {
        // Names advertised to the mini-program runtime; each one does work only if it matches a
        // branch in invoke, and otherwise the call is only logged.
        return arrayOf(

            //获取系统信息
            "ftGetAppSystemInfo",
            //获取设备信息
            "ftGetRequestHeader",
            //获取手机号
            "ftGetMobile",
            //跳转页面
            "ftNavigateTo",
            //获取用户信息
            "ftGetUserInfo",
            //创建到桌面的快捷网址
            "ftCreateShortCut",
            //获取用户位置
            "ftGetAppLocationInfoCallback",
            //退出小程序
            "ftExitFinApplet",
            //评论
            "ftHmasCommentText",
            //我的消息订阅
            "ftHmasStateManage",
            //打电话
            "ftHmasMakeCall",
            //获取小程序配置
            "ftHmasGetAppConfig",
            //扫一扫
            "ftScanQRCode"
        )
    }
}
