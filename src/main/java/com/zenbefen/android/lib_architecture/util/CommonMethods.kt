/*
 * Gathers static helpers that native Android pages and a Flutter layer call for routing, scanning,
 * permissions, media picking, location, calendar, payment, sharing, config reading and version
 * updates. Many helpers find the foreground page through ActivityTracker or ActivityManager and
 * request a missing permission through PermissionUtils or PermissionRequester. They then hand the
 * work to a library, or to InvokerRegistry under a fixed action name. Results come back through
 * callbacks, or through suspend functions that wrap a callback with suspendCoroutine and resume
 * with a string. Shared state lives elsewhere: readConfigFromAssets fills
 * ConfigCenter.cachedConfigs, which getPageName, normalizeSign and getConfigMapJson read back,
 * while the token, user info and language come from preferences under keys prefixed "flutter.".
 * The short members at the end forward to the fuller helpers under other names.
 */
package com.zenbefen.android.lib_architecture.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.JsonObject
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.account.ShareType
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_architecture.constant.ApiService
import com.zenbefen.android.lib_architecture.databinding.DialogVersionUpdateBinding
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.framework.DownloadFileMapper
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.DeviceInfo
import com.zenbefen.android.lib_architecture.model.PayRequest
import com.zenbefen.android.lib_architecture.model.ShareModel
import com.zenbefen.android.lib_architecture.model.TaskTriggerModel
import com.zenbefen.android.lib_architecture.model.VersionResult
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.zenbefen.android.lib_base.R as BaseR
import com.zenbefen.android.lib_repository.external.Repository

import app.activity.ActivityTracker
import app.arouter.ArouterClient
import app.event.EventBus as LiveDataBus
import app.cache.CacheManager
import app.calendar.CalendarEvent
import app.calendar.CalendarManager
import app.common.AudioRecorder
import app.common.QrUtil
import app.common.ResultCallbackHolder
import app.common.StatusBarUtils
import app.common.TabbarHolder
import app.common.toBoolean
import app.picker.PickerEngine
import app.invoker.InvokerRegistry
import com.zenbefen.android.lib_architecture.location.LocationManager
import app.log.Logger2
import app.pay.PayManager
import app.permission.PermissionChecker
import app.permission.PermissionRequester.PermissionGrantCallback
import app.permission.PermissionRequester
import com.zenbefen.android.lib_architecture.util.ImageDownloadObserver
import com.zenbefen.android.lib_architecture.util.ImagePickCallback
import app.picker.ImagePicker
import app.picker.PhotoCallback
import com.zenbefen.android.lib_architecture.util.VideoEachJsonCallback
import app.http.CacheRequest
import app.http.CacheTarget
import app.route.RouteAliases
import app.router.HogeRouter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.zenbefen.android.lib_repository.external.HttpRequestType
import kotlin.jvm.internal.Ref
import app.storage.Base64Utils
import app.storage.PreferenceReader
import app.util.FileUtils
import app.util.JsonUtils
import app.util.SafeExecuteUtils
import app.util.StringResources
import app.util.SystemUtil2
import app.util.ToastUtils2
import app.view.setGone

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

import org.json.JSONException

/**
 * Holds no instance state; every member lives in the companion, so callers use CommonMethods.name
 * as they would a static method.
 */
class CommonMethods {
    companion object {
        /**
         * getUserInfo copies this token into the user JSON, and triggerShareTask treats an empty
         * token as signed out and sends nothing.
         */
        fun getToken(): String = PreferenceReader.getString("flutter.hmas_token")

        /**
         * Returns the stored user-info JSON with the current token added under both
         * "Member-User-Authorization" and "userTokenKey". An empty stored value becomes null, so
         * getUserId can tell that no user is stored. Example: stored {"id":"7"} with token "abc"
         * returns an object holding id "7" plus both keys set to "abc".
         */
        fun getUserInfo(): String? {
            var userInfo: String? =  PreferenceReader.getString("flutter.hmas_userInfo").ifEmpty { null }
            var userInfoObj = org.json.JSONObject()
            if (userInfo!=null && userInfo.isNotEmpty()){
                // Parsing throws JSONException when the stored text is not a JSON object, and
                // nothing in this method catches it.
                userInfoObj = org.json.JSONObject(userInfo)
                val token = getToken()
                userInfoObj.put("Member-User-Authorization",token)
                userInfoObj.put("userTokenKey",token)
                     userInfo = userInfoObj.toString()
            }
            return userInfo
        }

        /**
         * Stores the text exactly as given; a value read from getUserInfo and saved back here
         * keeps the two token keys that getUserInfo added.
         */
        fun saveUserInfo(data: String) {
            PreferenceReader.putString("flutter.hmas_userInfo",data)
        }

        /**
         * May yield null or ""; getCurrentCommonLanguageSign treats both as no saved language and
         * falls back to the configured default, while currentLanguage turns null into "".
         */
        fun getSavedCurrentLanguage(): String? = PreferenceReader.getString("flutter.hmas_savedCurrentLanguage")

        /**
         * Opens the built-in login page from the foreground activity. Extra params are appended to
         * a URL that already carries pageTransition=present.
         */
        fun openLogin(params: Map<String, Any>? = null) {
            var url = "hmas://builtin/f_buildin_login?pageTransition=present"
            if (params != null) {
                url = RouteAliases.appendParams(url, params)
            }
            HogeRouter.open(url,ActivityTracker.instance().currentActivity())
        }

        fun openRoute(route: String) {
            HogeRouter.open(route, ActivityTracker.instance().currentActivity())
        }

        fun scanQRCode(disableGoResult: Boolean, result: (String) -> Unit) {
            Logger2.info("CommonMethods","getScanQRCode")
            // The callback goes into the single shared ResultCallbackHolder.callback slot for the
            // scan page to pick up. A second call made before the first scan finishes therefore
            // replaces the first callback.
            ResultCallbackHolder.callback = result // 使用回调存储机制
            val activity = ActivityTracker.instance().currentActivity()
            ArouterClient.instance.build("/scan/ScanStyle1")
                .withBoolean("disableGoResult",disableGoResult)
                .navigation(activity)
        }

        /**
         * Opens the same scan page as scanQRCode, but passes no extras and leaves
         * ResultCallbackHolder untouched.
         */
        fun goToNativeScan() {
            Logger2.info("CommonMethods", "goToNativeScan")
            val activity = ActivityTracker.instance().currentActivity()
            ArouterClient.instance.build("/scan/ScanStyle1").navigation(activity)
        }

        /**
         * Decoding runs through QrUtil.decodeAsync; onResult receives whatever text that call
         * reports.
         */
        fun decodeQR(bitmap: Bitmap, onResult: (String) -> Unit) {
            Logger2.info("CommonMethods", "decodeQR")
            QrUtil.decodeAsync(bitmap, onResult)
        }

         fun openComment(context: Context,params: MutableMap<String, Any>){
              // Mutates the caller's map: pageTransparent is always forced to "1", while
              // pageTransition is set to PageTransitionType.none only when the caller gave none,
              // so an explicit transition survives. openCommentInput and openShare apply the same
              // rule before opening their own routes.
              params.put("pageTransparent", "1");
              val transition = params.get("pageTransition")
              if (transition==null){
                  params.put("pageTransition", PageTransitionType.none.name);
              }
              HogeRouter.open("hmas://comment/f_hmas_comment", context, params);
         }

         /**
          * Same parameter rule as openComment, applied before opening the comment input route.
          */
         fun openCommentInput(context: Context,params: MutableMap<String, Any>){
             params.put("pageTransparent", "1");
             val transition = params.get("pageTransition")
             if (transition==null){
                 params.put("pageTransition", PageTransitionType.none.name);
             }
             HogeRouter.open("hmas://comment/f_hmas_comment_input", context, params);
         }

         /**
          * Same parameter rule as openComment, applied before opening the share route;
          * showShareDialog calls this after its null check.
          */
         fun openShare(context: Context,params: MutableMap<String, Any>){
             params.put("pageTransparent", "1");
             val transition = params.get("pageTransition")
             if (transition==null){
                 params.put("pageTransition", PageTransitionType.none.name);
             }
             HogeRouter.open("hmas://share/f_hmas_share", context, params);
         }

        /** 保存网页历史记录
         * @param outLink 网页跳转地址
         * @param contentId 内容ID
         * @param moduleId 模块ID
         * @param params 页面参数, 自定义参数中 requestedHistory 为真时不记录
         */
        fun reportBrowserHistory(
            outLink: String,
            contentId:String="",
            moduleId:String="",
            params: Map<String, Any?>? = null
           )
          {
            // Custom parameters arrive nested under "hmas_page_custom_parameter"; when that value
            // is not a map, customParamsMap is null and the merge below skips it.
            val customParams = params?.get("hmas_page_custom_parameter")
            // 只保留键为字符串且值不为空的自定义参数
            val customParamsMap = (customParams as? Map<*,*>)?.mapNotNull { (key, value) ->
                if (key is String && value != null) key to value else null
            }?.toMap()
            // A missing flag counts as false, so history is recorded by default; toBoolean decides
            // whether a string or number value counts as true.
            val requestedHistory = customParamsMap?.get("requestedHistory") ?: false
            if (toBoolean(requestedHistory)) {
                return
            }
            // The merge order matters: base fields go in first, then the custom params, then the
            // query parameters parsed from outLink, and each later putAll overwrites equal keys.
            // Example: contentId "5" with a custom id "9" sends id "9", and an outLink whose
            // parsed params contain id overrides both.
            val hashMap = linkedMapOf<String, Any>(
                "id" to contentId,
                "outlink" to outLink,
                "module_id" to moduleId
            )
            customParamsMap?.let { hashMap.putAll(it) }

            val parsedParams = RouteAliases.parseRouteParams(outLink)
            hashMap.putAll(parsedParams)
            Logger2.info("CommonMethods", JsonUtils.toJson(hashMap))
            // Sends the JSON text to the browserHistory action and does not wait for an answer,
            // since the result callback is empty.
            InvokerRegistry.invoke(
                "browserHistory",
                JsonUtils.toJson(hashMap)
            ) {
            }
        }

        /**
         * 拨打电话
         *
         * @param context
         * @param phoneNum
         */
        fun dialPhone(context: Context, phoneNum: String) {
            // Accepts numbers with or without the scheme, so "12345" and "tel:12345" both become
            // "tel:12345". ACTION_DIAL only opens the dialer with the number filled in, so this
            // path needs no CALL_PHONE permission. NEW_TASK lets a non-activity context start the
            // intent.
            val  callUrl = if (phoneNum.startsWith("tel:")) phoneNum else "tel:$phoneNum"
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(callUrl))
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(callIntent)
        }

        /**
         * Looks up a value in a bundled config file and always returns JSON of the form {"result":
         * value}. A null argument, an argument without keyPath, or any exception along the way
         * yields a null result.
         */
        fun getAppConfig(arguments: JSONObject?): String {
            Logger2.info("CommonMethods", "hmasGetAppConfig------》${arguments?.toJSONString()?:"null"}")
            if (arguments!=null){
                // sign names the config file without its extension: "home.json" becomes "home",
                // and when sign is absent the file is "main".
                val sign = if (arguments.containsKey("sign")) arguments.getString("sign").replace(".json", "") else "main"
                try {
                    val properties =  readConfigFromAssets(sign)
                    var config = JsonUtils.fromJson(properties, Map::class.java)
                    if (arguments.containsKey("keyPath")) {
                        val keyPath = arguments.getString("keyPath")
                        val keys = keyPath.split("/")
                        var resultMap: Any? = null
                        // 按路径逐级查找, 取最后一级的值
                        for (index in keys.indices) {
                            // A key whose value is not a map leaves config where it was, so the
                            // next key is looked up at the same level. Example: config
                            // {"a":{"b":1}} with keyPath "a/x/b": "a" descends, "x" finds nothing
                            // and stays put, and "b" yields 1. Only the value found for the last
                            // key becomes the result, even when it is null or a map.
                            val value = config[keys[index]]
                            if (value is Map<*, *>) {
                                config = value
                            }
                            if (index == keys.size - 1) {
                                resultMap = value
                            }
                        }
                        Logger2.info(
                            "CommonMethods", "hmasGetAppConfig------》${resultMap}")
                        return JsonUtils.toJson(mapOf("result" to resultMap))
                    }
                }catch (e:Exception){

                }
            }

            return JsonUtils.toJson(mapOf("result" to null))
        }

        /** 读取配置, 优先从缓存读取, 否则从assets读取并缓存 */
        @Throws(IOException::class)
        fun readConfigFromAssets(sign: String): String {
            // An empty cache entry counts as absent, so the asset is read again. The asset path is
            // configs/<sign>.json, and a missing file throws IOException to the caller.
            if (!TextUtils.isEmpty(ConfigCenter.cachedConfigs[sign])) {
                Logger2.info("CommonMethods", "readConfigsFromAssets--------------->从缓存中读取")
                return ConfigCenter.cachedConfigs[sign]!!
            }
            Logger2.info("CommonMethods", "readConfigsFromAssets--------------->从assets中读取")
            BufferedReader(
                InputStreamReader(
                    BaseApplication.getApplication().resources.assets.open("configs" + File.separator + sign + ".json")
                )
            ).use { reader ->
                val result = StringBuilder()
                // Lines are appended without their line breaks, so the cached text is the whole
                // file on one line. JSON parses the same way, because line breaks between tokens
                // are only whitespace.
                while (true) {
                    val line = reader.readLine() ?: break
                    result.append(line)
                }
                // Filling the cache here is what lets getPageName, normalizeSign and
                // getConfigMapJson see this sign later.
                ConfigCenter.cachedConfigs[sign] = result.toString()
                return result.toString()
            }
        }

        /**
         * Reads only the cache. A sign that was never loaded through readConfigFromAssets gives
         * "", and so does a config without pageName. normalizeSign returns the sign itself in
         * those cases instead.
         */
        fun getPageName(sign: String): String {
            if (ConfigCenter.cachedConfigs.containsKey(sign)) {
                val jsonObject = org.json.JSONObject(ConfigCenter.cachedConfigs[sign] ?: "")
                if (jsonObject.has("pageName")) {
                    return jsonObject.getString("pageName")
                }
            }
            return ""
        }

        fun callPhone(activity: Activity, phoneNum: String) {

            val permissions = arrayOf(Manifest.permission.CALL_PHONE)

            // With CALL_PHONE already held, the number goes straight to dialPhone. Otherwise the
            // PHONE group is requested behind a rationale dialog, whose agree and cancel buttons
            // continue or stop the request.
            if (!PermissionChecker.hasPermissions(activity, permissions)) {
                val permissionGroups = arrayOf("PHONE")
                PermissionUtils.permission(*permissionGroups)
                    .rationale { utilsActivity, permissionList, shouldRequest ->
                        AlertDialog.Builder(utilsActivity)
                            .setTitle(StringResources.getString(BaseR.string.hmas_permission_apply))
                            .setMessage(StringResources.getString(BaseR.string.hmas_apply_call_permissions_tip))
                            .setPositiveButton(StringResources.getString(BaseR.string.hmas_agree)) { dialog, which ->
                                shouldRequest.start(true)
                            }.setNegativeButton(
                                StringResources.getString(BaseR.string.hmas_cancel)
                            ) { dialog, which ->
                                shouldRequest.start(false)
                            }
                            .show()
                    }.callback { isAllGranted, granted, deniedForever, denied ->
                        if (isAllGranted) {
                            dialPhone(activity, phoneNum)
                        }else {
                            // A plain denial does nothing more. Only a permanent denial shows the
                            // denied message and opens the app's system settings page, where the
                            // user can grant the permission by hand.
                            if (deniedForever.isNotEmpty()) {
                                Logger2.info("CommonMethods", "前往系统设置")
                                ToastUtils2.showText(PermissionRequester.permissionDeniedMessage(activity, permissionGroups))
                                PermissionUtils.launchAppDetailsSettings()
                            }
                        }
                    }.request()
            } else {
                dialPhone(activity, phoneNum)
            }
        }

        /**
         * Scans the installed-package list for an exact package name. On Android 11 and later,
         * that list is limited by the platform's package-visibility rules.
         */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager
            val pInfo = packageManager.getInstalledPackages(0)
            for (i in pInfo.indices) {
                if (pInfo[i].packageName == packageName) {
                    return true
                }
            }
            return false
        }

        /** 导航到百度地图（详细导航的经纬度）*/
        fun navigateBaidu(context: Context, params: org.json.JSONObject) {
            // 检查百度地图是否安装
            if (!isAppInstalled(context, "com.baidu.BaiduMap")) {
                // Without the Baidu Map app, a toast asks the user to install it and nothing is
                // launched.
                ToastUtils2.showToast(BaseR.string.hmas_please_install_baidu_map_client_first)
                return
            }
            val sLatitude = params.optString("sLatitude"); //起始纬度
            val sLongitude = params.optString("sLongitude");//起始经度
            val eLatitude = params.optString("eLatitude");  //终点纬度
            val eLongitude = params.optString("eLongitude");//终点经度

            val uri = StringBuffer()
            uri.append("baidumap://map/navi?")
            uri.append("location=")
                .append(eLatitude).append(",").append(eLongitude) //目的地 纬度,经度
            uri.append("&type=TIME") //导航类型
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
            intent.setPackage("com.baidu.BaiduMap")
            context.startActivity(intent) //启动调用
        }

        /** 导航到高德地图（详细导航的经纬度）*/
        fun navigateAmap(context: Context, params: org.json.JSONObject) {
            // Same install check as navigateBaidu, here for the Amap package.
            if (!isAppInstalled(context, "com.autonavi.minimap")) {
                ToastUtils2.showToast(BaseR.string.hmas_please_install_amap_client_first)
                return
            }
            val eLatitude = params.optString("eLatitude");  //终点纬度
            val eLongitude = params.optString("eLongitude");//终点经度
            //进行坐标转化
            val gcjMap = bd09ToGcj02(eLongitude.toDoubleOrNull() ?: return, eLatitude.toDoubleOrNull() ?: return)

            // The destination is treated as bd09 and converted to gcj02 before use. When either
            // coordinate fails to parse as a number, the method has already returned and nothing
            // is launched. bd09ToGcj02 takes longitude first, which is the order used in the call.
            val eLatitudeStr = gcjMap["lat"].toString()
            val eLongitudeStr = gcjMap["lon"].toString()

            val uri = StringBuffer()
            uri.append("androidamap://navi?sourceApplication=")
                .append("yitu8_driver")
            uri.append("&lat=")
                .append(eLatitudeStr) //终点 纬度
                .append("&lon=")
                .append(eLongitudeStr) //终点 经度
            uri.append("&dev=").append(1)
            uri.append("&style=").append(0)

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setPackage("com.autonavi.minimap")
            context.startActivity(intent)
        }

        /**
         * Computes the cache size on an IO thread and delivers it on the main thread. An exception
         * becomes a localized error message, so onNext runs once in either case with a displayable
         * string.
         */
        fun getCacheSize(onNext: (String) -> Unit) {
            Observable.create<String> { emitter ->
                try {
                    emitter.onNext(FunctionUtils.getCacheSize(BaseApplication.getApplication()))
                } catch (e: Exception) {
                    emitter.onNext(StringResources.getString(BaseR.string.hmas_get_cache_size_exception))
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    onNext(result)
                    Logger2.info("CommonMethods", result)
                }
        }

        /**
         * Clears the app cache on an IO thread, then calls onNext on the main thread with the
         * fixed text "0M" whether clearing succeeded or failed. The success or error message only
         * goes to the log.
         */
        fun clearCache(onNext: (String) -> Unit) {

            Observable.create<String> { emitter ->
                    try {
                        FunctionUtils.clearAllCache(BaseApplication.getApplication())
                        emitter.onNext(StringResources.getString(BaseR.string.hmas_cache_cleared))
                    } catch (e: Exception) {
                        emitter.onNext(StringResources.getString(BaseR.string.hmas_clear_cache_error))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    onNext("0M")
                    Logger2.info("CommonMethods", result)
                }
        }

        fun openMarket(context: Context, pkgName: String) {
            try {
                val uri: Uri = Uri.parse("market://details?id=" + pkgName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }

        /** bd09（百度地图）坐标转为gcj02（高德地图）坐标  */
        fun bd09ToGcj02(bd09Lon: Double, bd09Lat: Double): Map<String, Double> {
            // Converts bd09 coordinates to gcj02: it shifts the point by fixed offsets, adjusts
            // its distance and angle from the origin with small sine and cosine terms, then turns
            // the polar form back into x and y. Arguments come longitude first, and the returned
            // map holds the keys "lon" and "lat".
            val x = bd09Lon - 0.0065
            val y = bd09Lat - 0.006
            val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988)
            val theta = kotlin.math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988)
            val gcj02Lon = z * kotlin.math.cos(theta)
            val gcj02Lat = z * kotlin.math.sin(theta)
            val map: MutableMap<String, Double> = HashMap()
            map["lon"] = gcj02Lon
            map["lat"] = gcj02Lat
            return map
        }

        /**
         * 调用相机拍照
         * @param deviceFront 为"1"时使用前置摄像头
         */
        suspend fun takePhoto(deviceFront: String): String {
            val activity = ActivityTracker.instance().currentActivity()
            val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

            if (!PermissionChecker.hasPermissions(activity, cameraPermissions)) {
                // 未申请权限 - 先申请再拍照
                val allGranted = suspendCoroutine<Boolean> { continuation ->
                PermissionUtils.permission(*cameraPermissions)
                    .rationale { utilsActivity, permissionList, shouldRequest ->
                        AlertDialog.Builder(utilsActivity)
                            .setTitle(
                                StringResources.getString(BaseR.string.hmas_permission_apply))
                            .setMessage(StringResources.getString(BaseR.string.hmas_apply_camera_permissions_tip))
                            .setPositiveButton(
                                StringResources.getString(BaseR.string.hmas_agree)
                            ) { dialog, which -> shouldRequest.start(true) }
                            .setNegativeButton(StringResources.getString(BaseR.string.hmas_cancel)
                            ) { dialog, which -> shouldRequest.start(false) }
                            .show()
                    }.callback { isAllGranted, granted, deniedForever, denied ->
                        if (!isAllGranted) {
                            if (deniedForever.isNotEmpty()) {
                                Logger2.info("CommonMethods", "前往系统设置")
                                ToastUtils2.showText(PermissionRequester.permissionDeniedMessage(activity, cameraPermissions))
                                PermissionUtils.launchAppDetailsSettings()
                            }
                        }
                        continuation.resume(isAllGranted)
                    }.request()
                }
                // A refused camera permission ends here with the text "false" rather than an
                // exception, so callers have to check for that string.
                if (!allGranted) return "false"
            }
            // Opens the camera on the IO scheduler. A deviceFront of "1" selects the front camera,
            // and any other value the default one. The coroutine resumes with the photo result as
            // JSON text, or "" when the callback receives null.
            return suspendCoroutine { continuation ->
                ImagePicker.with(activity)
                    .camera(Schedulers.io())
                    .useFrontCamera(deviceFront=="1")
                    .subscribe(object : PhotoCallback() {
                        override fun next(jsonObject: JSONObject?) {
                            continuation.resume(jsonObject?.toJSONString() ?: "")
                        }
                    })
            }
        }

        fun updateUserInfo(arguments: String,success: (result: Any?) -> Unit) {
            Logger2.info("CommonMethods","updateUserInfo")
            // Forwards the raw argument text to the handler registered under "updateUserInfo";
            // success receives whatever that handler reports. The next few helpers follow the same
            // pattern with their own action names.
            InvokerRegistry.invoke("updateUserInfo", arguments, success)
        }

        /** 上报音频行为 */
        fun audioActionReport(arguments: String,success: (result: Any?) -> Unit) {
            Logger2.info("CommonMethods","audioActionReport")
            InvokerRegistry.invoke("audioActionReport", arguments, success)
        }

        /** 原生截图操作.*/
        fun nativeScreenShot(arguments: String,success: (result: Any?) -> Unit) {
            Logger2.info("CommonMethods","nativeScreenShot")
            // The action name is "nativeScreenshot" with a lower-case s, so a handler has to be
            // registered under exactly that spelling.
            InvokerRegistry.invoke("nativeScreenshot", arguments, success)
        }

        /** 向flutter发送新的webView参数 */
        fun sendWebParams(arguments: String,success: (result: Any?) -> Unit) {
            Logger2.info("CommonMethods","sendNewWebParamsToFlutter")
            InvokerRegistry.invoke("sendNewWebParamsToFlutter", arguments, success)
        }

        fun nativeVideoPlayData(arguments: String,success: (result: Any?) -> Unit) {
            Logger2.info("CommonMethods","nativeVideoPlayData")
            InvokerRegistry.invoke("nativeVideoPlayData", arguments, success)
        }

        /**
         * Flattens params into a string map in key order. getString turns other values into text:
         * {"page":2} sends page="2", and a nested object is sent as its JSON text. Null results
         * become "" for onNext and a bare Throwable for onError, so neither callback receives
         * null.
         */
        fun requestApi(url:String,method: String,params:org.json.JSONObject,onNext: (String) -> Unit,onError: (Throwable) -> Unit) {
            val keys: Iterator<String> = params.keys()
            val maps = LinkedHashMap<String, String>()
            while (keys.hasNext()) {
                val key: String = keys.next()
                maps.put(key,params.getString(key))
            }
            ApiService.requestString(url, method, maps, { onNext(it ?: "") }, { onError(it ?: Throwable()) })
        }

        /**
         * Loads the share content in the background, then shares it through AccountManager. A
         * false result reaches onFail as Throwable("share failed").
         */
        fun requestShareTo(activity: Activity,arguments: Map<String,String>,onSuccess: () -> Unit,onFail: (Throwable) -> Unit) {
            ShareType.fromName(arguments["shareType"])
            loadShareModel(
                activity,
                arguments,
                { shareModel ->
                    AccountManager.share(activity, shareModel) { shared ->
                        if (shared) onSuccess.invoke() else onFail.invoke(Throwable("share failed"))
                    }
                }
            )
        }

        fun loadShareModel(activity: Activity, params: Map<String, String>, callback: (model: ShareModel) -> Unit) {
            // ShareModelLoader runs on a newly started thread, which keeps its work off the
            // calling thread. callback runs wherever the loader invokes it, so it may not be on
            // the main thread.
            thread {
                ShareModelLoader(params, activity, callback).invoke()
            }
        }

        /**
         * 取消收藏
         */
        fun cancelCollect(arguments: String,success: (result: Any?) -> Unit) {
            // Each of these four helpers forwards the arguments to an InvokerRegistry action
            // prefixed with hmas; the registered handler does the work and answers through
            // success.
            InvokerRegistry.invoke("hmasCancelCollect", arguments, success)
        }

        /**
         * 取消点赞操作
         */
        fun cancelLikes(arguments: String,success: (result: Any?) -> Unit) {
            InvokerRegistry.invoke("hmasCancelLikes", arguments, success)
        }

        /**
         * 收藏
         */
        fun collect(arguments: String,success: (result: Any?) -> Unit) {
            InvokerRegistry.invoke("hmasCollect", arguments, success)
        }

        /**
         * 点赞操作
         */
        fun likes(arguments: String,success: (result: Any?) -> Unit) {
            InvokerRegistry.invoke("hmasLikes", arguments, success)
        }

        /**
         * 请求存储权限
         *
         * @param operate 为"0"时才发起申请
         */
       fun requestStoragePermission(context: Context,operate:String,permissionResult:(status:Boolean)->Unit) {
           val storagePermission = PermissionChecker.storagePermissions()
           // When the permission is already held, the result is true whatever operate is. When it
           // is missing, any operate other than "0" reports false at once without asking.
           if (!PermissionChecker.hasPermissions(context, storagePermission)) {
               if (operate != "0") {
                   permissionResult.invoke(false)
                   return
               }
               PermissionRequester.showPermissionRationale(
                   context,
                   storagePermission,
                   object : PermissionGrantCallback {
                       override fun onPermissionResult(allGranted: Boolean) {
                           permissionResult.invoke(allGranted)
                       }
                   })

           }else{
               permissionResult.invoke(true)
           }
       }

        /**
         * 保存图片
         * @param data
         * @param context
         * @param showToast
         * @param callback
         */
        fun saveImage(data:String,context: Context, showToast: Boolean = true,callback: (status: Boolean) -> Unit) {
            try {
                // data must be JSON with a "url" field. A value starting with "http" is downloaded
                // into the image save path, and ImageDownloadObserver reports the outcome; any
                // other value is decoded as base64 and written to the album. JSON that fails to
                // parse reports false, and JSON without "url" invokes no callback at all.
                val jsonObject = org.json.JSONObject(data)
                if (jsonObject.has("url")) {
                    val imagePath = jsonObject.optString("url")
                    var bitmap: Bitmap? = null
                    if (imagePath.startsWith("http")) {
                        val storePath = ConfigCenter.getImageSavePath()
                        // The millisecond timestamp gives each save its own file name, for example
                        // SaveImage_1700000000000.
                        val cacheKey = "SaveImage_${System.currentTimeMillis()}"
                        val request = CacheRequest(imagePath)
                        CacheManager.execute(
                            request,
                            CacheTarget(
                                File::class.java,
                                mapper = DownloadFileMapper(storePath, cacheKey),
                                observer = ImageDownloadObserver(Ref.ObjectRef(), { callback.invoke(it) }, context, showToast),
                                savePath = storePath,
                                saveName = cacheKey
                            )
                            ,
                            Repository.Network
                        )

                    } else {
                        // Any non-http string goes to Base64Utils.decodeBitmap. A null bitmap, or
                        // an exception while writing to the album, reports false.
                        bitmap = Base64Utils.decodeBitmap(imagePath)
                        val decoded = bitmap
                        if (decoded != null) {
                            try {
                                FileUtils.saveBitmapToAlbum(context, decoded, showToast) { callback.invoke(it) }
                            } catch (e: Exception) {
                                callback.invoke(false)
                            }
                        }else{
                            callback.invoke(false)
                        }
                    }
                }
            } catch (e: JSONException) {
                callback.invoke(false)
            }
        }

        /**
         * 录音结果回调
         */
        fun listenRecordResult(callback: (status: String) -> Unit){
            // Every recorder helper here calls getInstance with the application context, so they
            // all act on whatever instance it returns. Setting the callback replaces the one set
            // before.
            val recorder = AudioRecorder.getInstance(BaseApplication.getApplication());
            recorder.setCallback { status -> callback.invoke(status) };
            recorder.start()
        }

        /**
         * 释放录音
         */
        fun releaseRecordCallback(){
             AudioRecorder.getInstance(BaseApplication.getApplication()).release()
        }

        /**
         * 请求录音权限
         */
        fun requestRecord(activity: Activity,callback: (status: String) -> Unit){
            val permission:  Array<String> = PermissionChecker.audioPermissions()
            if (!PermissionChecker.hasPermissions(activity, permission)) {
                PermissionUtils.permission("MICROPHONE")
                    .rationale { utilsActivity, permissionList, shouldRequest ->
                        AlertDialog.Builder(utilsActivity)
                            .setTitle(StringResources.getString(BaseR.string.hmas_permission_apply))
                            .setMessage(StringResources.getString(BaseR.string.hmas_apply_recording_storage_permissions_tip))
                            .setPositiveButton(StringResources.getString(BaseR.string.hmas_agree)
                            ) { dialog, which -> shouldRequest.start(true) }
                            .setNegativeButton(StringResources.getString(BaseR.string.hmas_cancel)
                            ) { dialog, which -> shouldRequest.start(false) }
                            .show()
                    }
                    .callback { isAllGranted, granted, deniedForever, denied ->
                        if (isAllGranted) {
                            // On grant, the caller receives "true" first, and then recording
                            // starts with a status callback that only logs. A denial never invokes
                            // callback; a permanent denial also opens the system settings.
                            callback.invoke("true")
                            listenRecordResult { Logger2.info("CommonMethods", "record: $it") }
                        }else {
                            if (deniedForever.isNotEmpty()) {
                                Logger2.info("CommonMethods", "前往系统设置")
                                ToastUtils2.showText(PermissionRequester.permissionDeniedMessage(activity, permission))
                                PermissionUtils.launchAppDetailsSettings()
                            }
                        }
                    }.request()
            }else {
                // Permission already held: the same order as the granted branch, with "true"
                // reported first and recording started afterwards.
                callback.invoke("true")
                listenRecordResult { Logger2.info("CommonMethods", "record: $it") }
            }
        }

        /** 添加日历事件 */
        fun addCalendarEvent(context: Context, title:String, desc:String, userName:String, startTime:String, endTime:String): Boolean {
            // CalendarManager may have no handler registered; in that case nothing is written and
            // the result is false.
            val calendarHandler = CalendarManager.getHandler()
           return calendarHandler?.let {
                calendarHandler.add(
                    context,
                    CalendarEvent(title, desc, userName, startTime, endTime)
                )
            }?:false
        }

        /** 删除日历事件 */
        fun deleteCalendarEvent(context: Context, title:String, desc:String, userName:String, startTime:String, endTime:String): Boolean {
            // Same rule as addCalendarEvent: with no handler the result is false, otherwise the
            // result is whatever the handler's delete returns.
            val calendarHandler = CalendarManager.getHandler()
           return calendarHandler?.let {
                calendarHandler.delete(
                    context,
                    CalendarEvent(title, desc, userName, startTime, endTime)
                )
            }?:false
        }

        /** 添加日历提醒 */
        fun addCalendarReminder(context: Context, title:String, desc:String, startTime:String): Boolean {
            // Same null-handler rule, but this path saves a reminder at startTime rather than an
            // event with an end time.
            val calendarHandler = CalendarManager.getHandler()
            return calendarHandler?.let {
                 calendarHandler.remind(context, title, desc, startTime)
            }?:false
        }

        /**
         * 导航
         */
        fun showNavigationPopup(context: Context, params: org.json.JSONObject) {
            // Inflates a full-screen popup that offers Amap and Baidu navigation. The layout's
            // views get new labels, and the remark-name view is hidden.
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.popview_select_navigation, null)
            val popupWindow = PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // 设置点击弹窗外区域关闭
            view.findViewById<View>(R.id.mod_wisdom_rl_manage_main).setOnClickListener {
                popupWindow.dismiss()
            }

            val cancelTv = view.findViewById<View>(R.id.manage_button_cancel)
            cancelTv.setOnClickListener { popupWindow.dismiss() }
            val gaoDeTv = view.findViewById<TextView>(R.id.mod_map_tv_amend_site)
            gaoDeTv.setText(StringResources.getString(BaseR.string.hmas_amap_navigation))
            // Choosing a map starts navigation but leaves the popup open; only the background tap
            // or cancel closes it.
            gaoDeTv.setOnClickListener { navigateAmap(context, params) }
            val baiDuTv = view.findViewById<TextView>(R.id.mod_map_tv_delete_site)
            val tvName = view.findViewById<View>(R.id.mod_map_tv_set_remark_name)
            tvName.visibility = View.GONE
            baiDuTv.setText(StringResources.getString(BaseR.string.hmas_baidu_navigation))
            baiDuTv.setOnClickListener { navigateBaidu(context, params) }
            // context must be an Activity, because the popup is anchored at the bottom of that
            // activity's decor view; any other Context type throws ClassCastException here.
            popupWindow.showAtLocation((context as Activity).window.decorView, Gravity.BOTTOM, 0, 0)
        }

        /**
         * 检查版本更新
         */
        fun checkoutVersionUpdate(
            activity: Activity,
            onNext: (Boolean) -> Unit = {},
            onError: (Throwable) -> Unit = {}
        ) {
            // VersionUpdateHandler and VersionUpdateErrorHandler receive the version API result.
            // onNext and onError default to no-ops, so callers may omit them.
            ApiService.requestVersionUpdate(VersionUpdateHandler(activity, onNext), VersionUpdateErrorHandler(onError))
        }

        internal fun showVersionUpdateDialog(activity: Activity, versionResult: VersionResult) {
            val dialog = Dialog(activity, R.style.NoBackgroundDialog)
            val binding = DataBindingUtil.inflate<DialogVersionUpdateBinding>(
                LayoutInflater.from(activity), R.layout.dialog_version_update, null, false
            )
            binding.pbUpdate.setStateType(2)
            binding.newVersion = versionResult
            // 强制更新时不可关闭
            val isForceUpdate = versionResult.upgrade_mode?.equals("force") ?: false
            binding.close.setGone(isForceUpdate)
            dialog.setCanceledOnTouchOutside(false)
            // Returning true consumes the key event. In force mode the back key is therefore
            // swallowed; together with the disabled outside-touch cancel and the hidden close
            // button, the user has no way to dismiss the dialog. In normal mode every key passes
            // through.
            dialog.setOnKeyListener { _, keyCode, _ -> isForceUpdate && keyCode == KeyEvent.KEYCODE_BACK }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setWindowAnimations(R.style.AdvertisementAnimate)
            binding.close.setOnClickListener { dialog.dismiss() }
            binding.confirm.setOnClickListener {
                val downloadUrl = versionResult.download_url
                if (downloadUrl != null) {
                    // A truthy inner_update downloads and installs the APK inside the app.
                    // Otherwise the download URL is opened with ACTION_VIEW in whatever app
                    // handles it. A null download_url does nothing beyond the dismiss below.
                    if (toBoolean(versionResult.inner_update)) {
                        ApkDownloadInstaller(
                            activity,
                            versionResult.download_url,
                            listener = object : ApkDownloadInstaller.Listener {
                                override fun onDownloadProgress(progress: Int) {
                                    super.onDownloadProgress(progress)
                                    // The progress bar shows only in force mode, where the dialog
                                    // stays open, and reaching the bar's max hides it again.
                                    // Example: with max 100, progress 40 shows 40, and progress
                                    // 100 hides the bar.
                                    if (isForceUpdate) {
                                        binding.pbUpdate.visibility = View.VISIBLE
                                        binding.pbUpdate.progress = progress
                                    } else {
                                        binding.pbUpdate.visibility = View.GONE
                                    }
                                    if (progress >= binding.pbUpdate.max) {
                                        binding.pbUpdate.visibility = View.GONE
                                    }
                                }
                            }
                        ).startDownloadOrInstall()
                    } else {
                        val uri = Uri.parse(downloadUrl)
                        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
                // A normal update closes the dialog right after confirm. A forced one keeps it
                // open, so the progress bar stays visible and the user cannot continue past it.
                if (!isForceUpdate) {
                    dialog.dismiss()
                }
            }
            dialog.setContentView(binding.root)
            // Skipped while the activity is finishing, because a dialog cannot attach to a window
            // that is going away.
            if (!activity.isFinishing) {
                dialog.show()
            }
        }

        /**
         * 触发分享任务
         */
        fun triggerShareTask() {
            // Only a signed-in user, meaning a non-empty token, triggers the task.
            if (getToken().isEmpty()) {
                return
            }
            var url: String? = null
            var method: String? = null
            val api = ConfigCenter.getMainJsonModel()?.api
            if (api != null) {
                // The endpoint comes from the "taskTrigger" entry in the main config's api
                // section, joined from its host and path. Without that entry url stays null, and
                // no request is sent.
                val taskTriggerJson = JsonUtils.getJsonElement<JsonObject>(api, "taskTrigger")
                val apiX = taskTriggerJson?.let { JsonUtils.fromJsonElement(it, Api::class.java).api }
                if (apiX != null) {
                    url = FunctionUtils.joinUrlPath(apiX.host, apiX.path)
                    method = apiX.method
                }
            }
            val share = ConfigCenter.getMainJsonModel()?.taskTrigger?.share
            url?.let {
                // Sends task_key from the config's taskTrigger.share, which becomes the text
                // "null" when absent, and a Unix time in seconds: 1700000000123 ms becomes
                // "1700000000". The method defaults to POST, and both result callbacks are empty.
                ApiService.request(
                    it,
                    method ?: "POST",
                    mapOf(
                        "task_key" to share.toString(),
                        "timestamp" to (System.currentTimeMillis() / 1000).toString()
                    ),
                    TaskTriggerModel::class.java,
                    {},
                    {}
                )
            }
        }

        /**
         * 通用支付, 结果通过 callback 回传
         */
        fun appCommonPay(data: String, callback: (String) -> Unit) {
            // The whole body runs on the main looper inside SafeExecuteUtils.execute, so the
            // lifecycle-bound observer below is registered from the main thread.
            Handler(Looper.getMainLooper()).post {
                SafeExecuteUtils.execute {
                    // This millisecond timestamp serves both as the event-bus key observed below
                    // and as the id inside PayRequest; that shared value ties the payment's posted
                    // result back to this callback.
                    val requestId = System.currentTimeMillis().toString()
                    val currentActivity = ActivityManager.getCurrentActivity()
                    // The observer is bound to the current activity's lifecycle and ignores null
                    // values. With no current activity nothing observes the key, yet the payment
                    // below still starts.
                    if (currentActivity != null) {
                        LiveDataBus.get(requestId, org.json.JSONObject::class.java, false, true)
                            .observe(currentActivity as LifecycleOwner) { json ->
                                if (json != null) {
                                    Logger2.info("CommonMethods", "-----appCommonPay------->$json")
                                    callback.invoke(json.toString())
                                }
                            }
                    }
                    val jsonObject = org.json.JSONObject(data)
                    var payType: String? = null
                    if (jsonObject.has("channel")) {
                        val channel = jsonObject.getString("channel")
                        // Only "alipay" maps to the alipay type; every other channel, such as
                        // "weixin" or an unknown value, maps to "WeChatPay". Without a channel
                        // field payType stays null, and no payment starts.
                        payType = if (channel == "weixin" || channel != "alipay") "WeChatPay" else "alipay"
                    }
                    if (payType != null) {
                        PayManager.pay(payType, PayRequest(requestId, data))
                    }
                }
            }
        }

        /**
         * Fills the map only when the main config has basicInfo; without it, an empty map is
         * serialized.
         */
        fun getPublicParams(): String {
            val result = mutableMapOf<String, Any?>()
            val config =  ConfigCenter.getMainJsonModel()
            config?.basicInfo?.let { info ->
                with(result) {
                    put("appid", info.appId)
                    put("system", SystemUtil2.getSystemVersion())
                    put("program_type", "Android")
                    put("device_token", FunctionUtils.getDeviceUuid(BaseApplication.getApplication()))
                    put("program_version", info.appVersion)
                    put("program_name",info.appName)
                    put("companyid", info.companyId)
                    put("deviceInfo", DeviceInfo(Build.VERSION.SDK_INT.toString()))
                    put("systemThemeStyle", if (FunctionUtils.isDarkMode(BaseApplication.getApplication())) 1 else 0)
                    // The status bar height is converted from pixels to dp and sent as text.
                    // systemThemeStyle is 1 in dark mode and 0 otherwise.
                    put("appStatusBarHeight", StatusBarUtils.pxToDp(BaseApplication.getApplication(),
                        StatusBarUtils.getStatusBarHeight(BaseApplication.getApplication())).toString())
                    put("currentLanguage",getCurrentCommonLanguageSign())
                    put("currentAppStyle",TabbarHolder.getTabbar())
                }
            }

            return JsonUtils.toJson(result)
        }

        /********************* getNativeImage **************************/
        fun getNativeImage(resourceName:String): String {
            Logger2.info("CommonMethods", "getNativeImage: $resourceName")
            // Search order: the images/global folder under the current remote config path, then
            // the global directory, then a resource named by the text before the first dot, then
            // assets/global. The first two return an existing file; the last two copy into the
            // global directory.
            val storePath = ConfigCenter.globalDir()
            val currentConfigPath = ConfigCenter.readCacheString("current_config_path")
            var currentConfigImagesAssetsPath = currentConfigPath + File.separator + "images" + File.separator + "global" + File.separator + resourceName

            if(currentConfigPath.isNotEmpty()){
                if (FileUtils.fileExists(currentConfigImagesAssetsPath)) {
                    Logger2.info("CommonMethods", "getNativeImage from remote config: $currentConfigImagesAssetsPath")
                    return currentConfigImagesAssetsPath
                }
            }

            // 检查本地文件是否存在
            val path = storePath + File.separator + resourceName
            if (FileUtils.fileExists(path)) {
                Logger2.info("CommonMethods", "getNativeImage from file: $path")
                return path
            }
            // 尝试从drawable获取
            val drawableName = resourceName.split(".")[0]
            val context = BaseApplication.getApplication()
            // The resource name is the part before the first dot: "icon.png" gives "icon", and
            // "a.b.png" gives "a". The assets copy runs only when this copy reports failure.
            if (FileUtils.saveResourceToFile(context, drawableName, storePath, resourceName)) {
                Logger2.info("CommonMethods", "从drawable获取")
            } else {
                // 尝试从Assets获取
                if (FileUtils.copyAssetToFile(context, "global" + File.separator + resourceName, storePath, resourceName)) {
                    Logger2.info("CommonMethods", "从Assets获取")
                }
            }
            // The global-directory path is returned whether or not either copy succeeded, so
            // callers may receive a path to a file that does not exist.
            Logger2.info("CommonMethods", "最终资源路径为: $path")
            return path
        }

        /********************* fixFontScale **************************/
        /**
         * 字体修复
         * @param res Resources
         */
        fun fixFontScale(res: Resources) {
            val newConfig: Configuration
            // Pins fontScale to 1, so the system font-size setting does not enlarge text. Above
            // Android M the configuration is always pushed back; on M and below, only when the
            // scale differed from 1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                newConfig = res.configuration
                if (newConfig.fontScale != 1f) {
                    newConfig.fontScale = 1f
                }
                res.updateConfiguration(newConfig, res.displayMetrics)
            } else {
                newConfig = res.configuration
                if (newConfig.fontScale != 1f) {
                    newConfig.fontScale = 1f
                    res.updateConfiguration(newConfig, res.displayMetrics)
                }
            }
        }

        /********************* getGlobalImage **************************/
        /**
         * 加载assets中global目录下的图片
         * @param resourceName String
         * @return Bitmap?
         */
        fun getGlobalImage(resourceName: String): Bitmap? {
            val assets = BaseApplication.getApplication().assets
            // 判断是否存在
            var isExist = false
            try {
                // assets.list gives the file names inside assets/global. Only an exact name match
                // allows decoding, and a listing failure counts as absent.
                assets.list("global")?.forEach {
                    if (it == resourceName) {
                        isExist = true
                        return@forEach
                    }
                }
            } catch (e: Exception) { /* 忽略异常 */
            }
            if (!isExist) return null
            var img: Bitmap? = null
            // Returns null when the file is missing, cannot be opened, or does not decode as an
            // image.
            try {
                val inputStream = assets.open("global" + File.separator + resourceName)
                img = BitmapFactory.decodeStream(inputStream)
            } catch (e: Exception) {
            }
            return img
        }

        /********************* requestImageStoragePermission **************************/
        /**
         * 申请图片存储权限
         * @return 是否已授权
         */
        suspend fun requestImageStoragePermission(): Boolean {
            val activity = ActivityTracker.instance().currentActivity()
            val permission: Array<String> =  PermissionChecker.imagePermissions()
            // Returns true at once when the permission is already held. Otherwise it asks behind
            // PermissionRationaleDialog and resumes with the grant result, showing the denied
            // message only after a permanent denial.
            if (PermissionChecker.hasPermissions(activity, permission)) {
                return true
            }
            return suspendCoroutine { continuation ->
                PermissionUtils.permission(*permission)
                    .rationale(PermissionRationaleDialog)
                    .callback { isAllGranted, granted, deniedForever, denied ->
                        if (!isAllGranted && deniedForever.isNotEmpty()) {
                            ToastUtils2.showText(PermissionRequester.permissionDeniedMessage(activity, permission))
                        }
                        continuation.resume(isAllGranted)
                    }
                    .request()
            }
        }

        /**
         * 读取文件并转为Base64
         * @param path 文件路径
         */
        fun getNativeImageBase64(path:String): String {
            var base64 = ""
            try {
                val file = File(path)
                val inputStream = FileInputStream(file)
                // The buffer is sized from file.length(), and any failure, including a missing
                // file, returns "". Base64.DEFAULT wraps its output, so the text has a line break
                // every 76 characters.
                val allBytes = ByteArray(file.length().toInt()) // 创建一个与文件大小相同的字节数组
                inputStream.read(allBytes) // 读取整个文件
                inputStream.close() // 关闭流
                base64 = Base64.encodeToString(allBytes, Base64.DEFAULT)
            } catch (_: Exception) {
            }
            return base64
        }

        /**
         * 获取当前选中语言的sign
         * @return
         */
        fun getCurrentCommonLanguageSign(): String {
             isFollowSystemLanguage()
             val defaultLanguageSign = ConfigCenter.getMainJsonModel()?.multilingual?.defaultLanguageSign?:""
             // 优先使用已保存的语言, 没有则使用默认语言
             val currentSaveLanguage = runBlocking {
                 getSavedCurrentLanguage().takeUnless { it.isNullOrEmpty() } ?: defaultLanguageSign
             }
            Logger2.debug("CommonMethods", "获取当前语言sign : $currentSaveLanguage")
             //配置语言集合
             val multilingual =  ConfigCenter.getMainJsonModel()?.multilingual?.languageList
             // Maps the chosen sign to a commonSign through the first languageList entry with an
             // equal sign. Example: saved "zh_CN" with entries {sign "en", commonSign "en"} and
             // {sign "zh_CN", commonSign "zh"} returns "zh". A missing list, or no matching entry,
             // returns "".
             val commonSign=multilingual?.let {
                 val collect =it.filterIndexed extracted@{index, languageList ->
                     Logger2.debug("CommonMethods", "支持语言标识${languageList.sign}  ==  获取当前语言sign : $currentSaveLanguage")
                     return@extracted languageList.sign == currentSaveLanguage
                 }
                 val map =  if (collect.isNotEmpty()) collect else null
                 map?.firstOrNull()?.commonSign
             }?:""
             Logger2.debug("CommonMethods", "获取当前通用语言sign : $commonSign")
             return commonSign
         }

        /**
         * 获取“是否跟随系统”
         */
        fun isFollowSystemLanguage(): Boolean {
            // A stored preference wins. Only when none is stored does the config's followSystem of
            // "1" make the answer true.
            val configFollowSystem = ConfigCenter.getMainJsonModel()?.multilingual?.followSystem == "1"
            val followSystem =  PreferenceReader.getBoolean("flutter.hmas_languageFollowSystem", configFollowSystem)
            Logger2.debug("CommonMethods", "是否跟随系统 : $followSystem")
            return followSystem
        }

        fun getConfigMapJson(): String {
            // Serializes a copy of every cached page config keyed by sign; only configs already
            // loaded through readConfigFromAssets appear in it.
            return JsonUtils.toJson(ConfigCenter.cachedConfigs.toMap())
        }

        fun getFontFromConfig(key:String): String {
            // fontList is a Gson JsonObject, and a present key is read with asString, which throws
            // when the value is not a primitive. A missing config, fontList or key gives "".
            return ConfigCenter.getMainJsonModel()?.fontList?.let {
                    val jsonObject = it
                    if (jsonObject.has(key)) {
                        jsonObject.get(key).asString
                    } else {
                        ""
                    }
            } ?: ""
        }

        /**
         * Runs the same fallback chain as getNativeImage, but for fonts: an existing file in the
         * font directory, else a copy of the resource named by the text before the first dot, else
         * a copy from assets/font. The font-directory path is returned even when both copies fail.
         */
        fun getFontPath(fontName:String):String{
            val storePath = ConfigCenter.fontDir()
            val path = storePath + File.separator + fontName
            // 如果文件存在, 直接返回
            if (FileUtils.fileExists(path)) {
                return path
            }
            val drawableName = fontName.split(".")[0] // 不带后缀的名字
            val context = BaseApplication.getApplication()
            // 尝试复制字体到本地文件夹
            if (!FileUtils.saveResourceToFile(context,drawableName,storePath,fontName)) {
                FileUtils.copyAssetToFile(context,"font" + File.separator + fontName,storePath,fontName)
            }
            return path
        }

        suspend fun chooseImage(count: Int): String {
            val activity = ActivityTracker.instance().currentActivity()
            // When the permission is missing, the activity captured before the request is passed
            // to pickImages, so picking starts from the page that asked. A refusal returns "no
            // access permission".
            if (!PermissionChecker.hasPermissions(activity, PermissionChecker.imagePermissions())) {
                val allGranted = suspendCoroutine<Boolean> { continuation ->
                    PermissionRequester.showPermissionRationale(
                        ActivityTracker.instance().currentActivity(),
                        PermissionChecker.imagePermissions(),
                        object : PermissionGrantCallback {
                            override fun onPermissionResult(allGranted: Boolean) {
                                continuation.resume(allGranted)
                            }
                        }
                    )
                }
                return if (allGranted) pickImages(count, activity) else "no access permission"
            }
            // Permission already held: count sets how many images may be chosen, and the result
            // arrives through ImagePickCallback, whereas pickImages reports through
            // ImageJsonCallback.
            return suspendCoroutine { continuation ->
                ImagePicker.with(ActivityTracker.instance().currentActivity())
                    .observeOn(Schedulers.io())
                    .subscribeOn(PickerEngine.create())
                    .count(count)
                    .limit(1)
                    .subscribe(ImagePickCallback(continuation))
            }
        }

        /** Picks a video from [activity], the page that asked (not the permission screen closing over it). */
        suspend fun recordVideo(activity: Activity? = ActivityTracker.instance().currentActivity()): String = suspendCoroutine { continuation ->
                ImagePicker.with(activity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(PickerEngine.create())
                    .video(1)
                    .videoLimit(1)
                    .subscribe(VideoEachJsonCallback(continuation))
            }

        suspend fun chooseVideo(): String {
            val activity = ActivityTracker.instance().currentActivity()
            // Permission missing: asks first, then records through recordVideo with the captured
            // activity and VideoEachJsonCallback; a refusal returns "no permission". Permission
            // already held: picks one video here with VideoJsonCallback instead.
            if (!PermissionChecker.hasPermissions(activity, PermissionChecker.videoPermissions())) {
                val allGranted = suspendCoroutine<Boolean> { continuation ->
                    PermissionRequester.showPermissionRationale(
                        ActivityTracker.instance().currentActivity(),
                        PermissionChecker.videoPermissions(),
                        object : PermissionGrantCallback {
                            override fun onPermissionResult(allGranted: Boolean) {
                                continuation.resume(allGranted)
                            }
                        }
                    )
                }
                return if (allGranted) recordVideo(activity) else "no permission"
            }
            return suspendCoroutine { continuation ->
                ImagePicker.with(ActivityTracker.instance().currentActivity())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(PickerEngine.create())
                    .video(1)
                    .videoLimit(1)
                    .subscribe(VideoJsonCallback(continuation))
            }
        }

        /** Picks pictures from [activity], the page that asked (not the permission screen closing over it). */
        suspend fun pickImages(count: Int, activity: Activity? = ActivityTracker.instance().currentActivity()): String = suspendCoroutine { continuation ->
                ImagePicker.with(activity)
                    .observeOn(Schedulers.io())
                    .subscribeOn(PickerEngine.create())
                    .count(count)
                    .limit(1)
                    .subscribe(ImageJsonCallback(continuation))
            }

        suspend fun getLocation():String {
                val activity = ActivityTracker.instance().currentActivity()
                // Permission already held goes straight to getLocationX. Otherwise coarse and fine
                // location are requested, and the rationale step continues without any dialog. A
                // permanent denial shows the denied message, and any refusal returns "".
                if (PermissionChecker.hasPermissions(activity, PermissionChecker.locationPermissions())) {
                    return getLocationX()
                }
                val permission = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                // 申请定位权限
                val isAllGranted = suspendCoroutine<Boolean> { continuation ->
                    PermissionUtils.permission(*permission)
                        .rationale { utilsActivity, permissionList, shouldRequest -> shouldRequest.start(true) }
                        .callback { allGranted, granted, deniedForever, denied ->
                            if (!allGranted && deniedForever.isNotEmpty()) {
                                ToastUtils2.showText(PermissionRequester.permissionDeniedMessage(activity, permission))
                            }
                            continuation.resume(allGranted)
                        }.request();
                }
                if (!isAllGranted) {
                    return ""
                }
                return getLocationX()
            }

        /** 获取定位信息, 没有定位服务时返回"{}" */
        suspend fun getLocationX(): String = suspendCoroutine { continuation ->
            if (LocationManager.getLocation() == null) {
                // Resumes with "{}" when no location provider is set or when updateLocationInfo
                // reports failure; a success goes through LocationCallback.
                continuation.resume("{}")
            } else {
                LocationManager.getLocation()?.updateLocationInfo(LocationCallback(continuation), { continuation.resume("{}") })
            }
        }

        /** Opens the share page with [params]; nothing happens without a screen to open it from. */
        fun showShareDialog(context: Context?, params: MutableMap<String, Any>) {
            if (context == null) return
            openShare(context, params)
        }

        /** Whether the app may write pictures to the album. */
        fun checkStoragePermission(): Boolean =
            PermissionChecker.hasPermissions(BaseApplication.getApplication(), PermissionChecker.storagePermissions())

        /** Saves a base64 picture (a data URL or bare base64) to the album; the callback gets whether it was saved. */
        fun saveBase64Image(data: String, context: Context, callback: (Boolean) -> Unit) =
            saveImage(org.json.JSONObject().put("url", data).toString(), context, false, callback)

        /** Stops the recording that requestRecord started; the callback gets the file's path, or "error". */
        fun stopRecord(callback: (status: String) -> Unit) {
            // The callback is set before stop, so the final status of this stop reaches the
            // caller; it replaces the logging callback that requestRecord installed.
            val recorder = AudioRecorder.getInstance(BaseApplication.getApplication())
            recorder.setCallback { status -> callback.invoke(status) }
            recorder.stop()
        }

        /**
         * The page name a sign opens: the "pageName" of the sign's page config, or the sign itself
         * when there is no such config.
         */
        fun normalizeSign(sign: String): String {
            // Unlike getPageName, this falls back to the sign itself for an uncached sign,
            // unparsable JSON or an empty pageName. Example: a cached {"pageName":"home"} under
            // "h1" gives "home", while an uncached "h2" gives "h2".
            val pageJson = com.zenbefen.android.lib_architecture.framework.ConfigCenter.cachedConfigs[sign]
            if (!pageJson.isNullOrEmpty()) {
                try {
                    val pageName = org.json.JSONObject(pageJson).optString("pageName")
                    if (pageName.isNotEmpty()) return pageName
                } catch (_: org.json.JSONException) {
                }
            }
            return sign
        }
    
        /**
         * A null name is looked up as "", which still runs getNativeImage's search and returns the
         * global directory path with an empty file name appended.
         */
        fun getImageUrl(name: String?): String = getNativeImage(name ?: "")

        /** The signed-in user's "id" from the stored user info; "" when there is none. */
        fun getUserId(): String = getUserInfo()?.takeIf { it.isNotEmpty() }?.let { org.json.JSONObject(it).optString("id") } ?: ""

        fun openScanner() = goToNativeScan()

        /**
         * These aliases forward unchanged, so clearImageCache also reports "0M" whatever the
         * outcome.
         */
        fun clearImageCache(onNext: (String) -> Unit) = clearCache(onNext)

        fun queryImageCacheSize(onNext: (String) -> Unit) = getCacheSize(onNext)

        /**
         * The parameter order differs from checkoutVersionUpdate: onError comes first here and is
         * swapped back when forwarding.
         */
        fun checkVersion(activity: Activity, onError: (Throwable) -> Unit, onNext: (Boolean) -> Unit) =
            checkoutVersionUpdate(activity, onNext, onError)

        fun openAppStore(context: Context, pkgName: String) = openMarket(context, pkgName)

        /** The language Flutter saved last; "" when none. */
        val currentLanguage: String
            get() = getSavedCurrentLanguage() ?: ""

        /** The font file the config names for [name]; [name] itself when the config names none. */
        fun getFontFile(name: String): String = getFontFromConfig(name).ifEmpty { name }

        fun dial(context: Context, phoneNum: String) = dialPhone(context, phoneNum)

        /**
         * Forwards to the audioActionReport action, so its handler receives the same raw argument
         * text.
         */
        fun reportAction(arguments: String, success: (result: Any?) -> Unit) = audioActionReport(arguments, success)

        /** The located city's name; "" when there is no location. */
        suspend fun getCurrentCity(): String = getLocation().takeIf { it.isNotEmpty() }?.let { org.json.JSONObject(it).optString("city") } ?: ""

        /** Asks for the calendar permissions when missing; [operate] "0"/"1"/"2" save to the calendar. */
        fun checkOperate(context: Context?, operate: String, permissionResult: (status: Boolean) -> Unit) {
            val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            // A context that already holds both calendar permissions gets true at once. Otherwise,
            // including when context is null, PermissionRequester asks, and its grant result is
            // passed on.
            if (context != null && PermissionChecker.hasPermissions(context, calendarPermissions)) {
                permissionResult.invoke(true)
                return
            }
            PermissionRequester.showPermissionRationale(context, calendarPermissions, object : PermissionGrantCallback {
                override fun onPermissionResult(allGranted: Boolean) {
                    permissionResult.invoke(allGranted)
                }
            })
        }

        /**
         * Null arguments become "" before the event is added; the result is false when no calendar
         * handler is registered.
         */
        fun saveLiveOrderCalendar(context: Context, title: String?, desc: String?, userName: String?, startTime: String?, endTime: String?): Boolean =
            addCalendarEvent(context, title ?: "", desc ?: "", userName ?: "", startTime ?: "", endTime ?: "")

        /** The calendar keeps no separate alarm: an alarm order is saved as the calendar event. */
        fun saveLiveOrderAlarm(context: Context, title: String?, desc: String?, userName: String?, startTime: String?, endTime: String?): Boolean =
            saveLiveOrderCalendar(context, title, desc, userName, startTime, endTime)

        /**
         * Saves a reminder rather than an event, with null arguments turned into "".
         */
        fun saveLiveOrderNote(context: Context, title: String?, desc: String?, startTime: String?): Boolean =
            addCalendarReminder(context, title ?: "", desc ?: "", startTime ?: "")

        /** Shares [arguments] (shareType and the content) through the chosen account; success answers true. */
        fun shareTo(activity: Activity, arguments: Map<String, String>, onSuccess: (Any?) -> Unit, onFail: (Throwable) -> Unit) =
            requestShareTo(activity, arguments, { onSuccess(true) }, onFail)
}
}
