/*
 * Routes calls from a web page into the applet's native features under two api names.
 * "jssdkConfig" fetches configuration either from an in-process handler or over the host's AIDL
 * server. "invokeMiniProgramAPI" reads a "name" field from the parameters and sends the call to a
 * local route: page routing, storage, image, file, download, request or authorization. Any other
 * name goes to a delegate plugin that registered it, and that plugin's errMsg is rewritten to the
 * "invokeMiniProgramAPI" prefix. The module handlers are created lazily on first use, and
 * lifecycle and activity-result calls are fanned out to the delegate plugins.
 */
package com.syvonix.lib.applet.api.domain

import android.content.Intent
import android.os.RemoteException

import androidx.fragment.app.FragmentActivity

import com.syvonix.lib.applet.api.ApiInvoker
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.BaseApi2
import com.syvonix.lib.applet.api.BaseApi2.ApiCallback
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiMsg
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.file.FileModuleHandler
import com.syvonix.lib.applet.api.audio.ImageModuleHandler
import com.syvonix.lib.applet.api.network.DownloadModuleHandler
import com.syvonix.lib.applet.api.network.RequestModuleHandler
import com.syvonix.lib.applet.api.applet.NavigateModuleHandler as AppletNavigateModuleHandler
import com.syvonix.lib.applet.api.setting.AuthSettingApi
import com.syvonix.lib.applet.api.storage.StorageModuleHandler
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.lib.applet.utils.ConfigHandlerUtils
import com.syvonix.lib.applet.utils.MainHandler

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves only the two names returned by apis(). The delegatePlugins add further names that
 * dispatch reaches through its fallback branch, and they also receive the lifecycle and
 * activity-result calls.
 */
class WebModuleApi(
    private val activity: FragmentActivity,
    private val host: Host,
    private val delegatePlugins: List<IApi>
) : BaseApi2(activity) {

    /**
     * Each module handler is built on first use, so a page that never opens a document never
     * constructs a FileModuleHandler.
     */
    private val fileModuleHandler: FileModuleHandler by lazy { FileModuleHandler(activity, host) }

    private val downloadModuleHandler: DownloadModuleHandler by lazy { DownloadModuleHandler(host) }

    private val imageModuleHandler: ImageModuleHandler by lazy { ImageModuleHandler(host) }

    private val appletNavigateModuleHandler: AppletNavigateModuleHandler by lazy { AppletNavigateModuleHandler(host) }

    /**
     * Unlike the other handlers, the storage handler is also given this instance.
     */
    private val storageModuleHandler: StorageModuleHandler by lazy { StorageModuleHandler(host, this) }

    private val requestModuleHandler: RequestModuleHandler by lazy { RequestModuleHandler(host) }

    /**
     * Maps each api name declared by a plugin to that plugin. It is filled only in init and read
     * by dispatch's fallback branch.
     */
    private val apiMap = mutableMapOf<String, IApi>()

    init {
        // If two plugins declare the same api name, the plugin later in delegatePlugins wins,
        // because each put overwrites the earlier entry.
        delegatePlugins.forEach { plugin ->
            plugin.apis().forEach { apiName ->
                apiMap[apiName] = plugin
            }
        }
    }

    companion object {
        private const val TAG = "WebModule"
    }

    override fun apis() = arrayOf("invokeMiniProgramAPI", "jssdkConfig")

    /**
     * Any apiName other than the two supported names matches no branch, and the callback is never
     * called.
     */
    override fun invoke(apiName: String?, param: JSONObject?, callback: ApiCallback) {
        // With a null param or null apiName the method returns without calling the callback at
        // all.
        if (param == null || apiName == null) {
            return
        }
        when (apiName) {
            "invokeMiniProgramAPI" -> {
                dispatch(apiName, param, callback)
            }
            "jssdkConfig" -> {
                invokeJssdkConfig(apiName, param, callback)
            }
        }
    }

    /**
     * onCreate and onDestroy reach every plugin through IApi. onResume, onPause and onNewIntent
     * reach only plugins that are BaseApi instances.
     */
    override fun onCreate() {
        delegatePlugins.forEach { plugin -> plugin.onCreate() }
    }

    override fun onResume() {
        delegatePlugins.forEach { plugin -> (plugin as? BaseApi)?.onResume() }
    }

    override fun onPause() {
        delegatePlugins.forEach { plugin -> (plugin as? BaseApi)?.onPause() }
    }

    override fun onDestroy() {
        delegatePlugins.forEach { plugin -> plugin.onDestroy() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // Request codes 1017 and 1018 belong to the image module
        if (requestCode == 1017 ||
            requestCode == 1018
        ) {
            imageModuleHandler.onActivityResult(requestCode, resultCode, data, callback)
        } else {
            // Every plugin receives every other result, so each plugin has to check requestCode
            // itself to pick out its own results.
            delegatePlugins.forEach { plugin ->
                plugin.onActivityResult(requestCode, resultCode, data, callback)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        delegatePlugins.forEach { plugin -> (plugin as? BaseApi)?.onNewIntent(intent) }
    }

    /**
     * Prefers the in-process config handler when it exists and its getJSSDKConfig method is open.
     * Otherwise it asks the host's AIDL server. On success both paths reply with errMsg
     * "jssdkConfig:ok" and the config under "data".
     */
    private fun invokeJssdkConfig(apiName: String, param: JSONObject, callback: ApiCallback) {
        val clientHandler = FinAppProcessClient.appletConfigHandler
        val isOpen = ConfigHandlerUtils.isMethodOpenInternal(clientHandler, "getJSSDKConfig")
        // The handler is read again here, so the in-process path is taken only when the handler is
        // non-null and isMethodOpenInternal reported the method open.
        if (FinAppProcessClient.appletConfigHandler != null && isOpen) {
            FinAppProcessClient.appletConfigHandler!!.getJSSDKConfig(param, JssdkConfigCallback(callback))
        } else {
            // The AIDL path reports errors through onFail, with the code and message in the text,
            // and reports a cancel through cancelAsFail.
            host.invokeAidlServerApi("getJSSDKConfig") {
                call("getJSSDKConfig", param.toString(), object : IpcCallbacks.ResultCallback() {
                    override fun onError(code: Int, message: String?) {
                        // IPC results are handed back to the UI thread before the callback is
                        // touched.
                        MainHandler.runOnUiThread {
                            callback.onFail(apiMsg("code=$code, message=$message"))
                        }
                    }

                    override fun onSuccess(result: String?) {
                        MainHandler.runOnUiThread {
                            // A null result becomes an empty data object; any other result is
                            // parsed as a JSON object.
                            val data = if (result != null) {
                                JSONObject(result)
                            } else {
                                JSONObject()
                            }
                            callback.onSuccess(
                                JSONObject()
                                    .put("errMsg", "jssdkConfig:ok")
                                    .put("data", data)
                            )
                        }
                    }

                    override fun onCancel() {
                        MainHandler.getHandler().post {
                            callback.cancelAsFail()
                        }
                    }
                })
            }
        }
    }

    /**
     * Adapter for the in-process path. Here failure and cancel are also delivered through
     * onSuccess, with errMsg "jssdkConfig:fail" or "jssdkConfig:fail cancel", whereas the AIDL
     * path uses onFail.
     */
    private class JssdkConfigCallback(private val callback: ApiCallback) : IAppletHandler.IAppletCallback {
        override fun onSuccess(result: JSONObject?) {
            MainHandler.runOnUiThread {
                val data = result ?: JSONObject()
                callback.onSuccess(
                    JSONObject().put("errMsg", "jssdkConfig:ok")
                        .put(
                            "data",
                            data
                        )
                )
            }
        }

        override fun onFailure() {
            MainHandler.runOnUiThread {
                callback.onSuccess(JSONObject().put("errMsg", "jssdkConfig:fail"))
            }
        }

        override fun onCancel() {
            MainHandler.runOnUiThread {
                callback.onSuccess(JSONObject().put("errMsg", "jssdkConfig:fail cancel"))
            }
        }
    }

    /**
     * Expects param shaped like {"name":"setStorage","arg":{...}}. The name selects the route, and
     * most routes read their own inputs from "arg".
     */
    private fun dispatch(apiName: String, param: JSONObject, callback: ApiCallback) {
        // An empty param object fails at once, before the name is read.
        val arg = param.length()
        if (arg < 1) {
            callback.onFail()
            return
        }

        val name = param.optString("name")
        if (name.isNullOrBlank()) {
            callback.onFail()
            return
        }
        // When the host is a component, the five page-routing names fail immediately and never
        // reach navigatePage.
        if (host.isComponent && (name == "navigateTo" || name == "navigateBack" ||
                    name == "redirectTo" || name == "switchTab" || name == "reLaunch")
        ) {
            callback.onFail()
            return
        }

        when (name) {
            "navigateTo" -> navigateTo(param, callback)
            "navigateBack" -> navigateBack(param, callback)
            "redirectTo" -> redirectTo(param, callback)
            "switchTab" -> switchTab(param, callback)
            "reLaunch" -> reLaunch(param, callback)
            "getEnv" -> getEnv(callback)
            "postMessage" -> postMessage(param, callback)
            "getAppletInfo" -> getAppletInfo(callback)
            "downloadFile" -> downloadFile(apiName, param, callback)
            "openDocument" -> openDocument(param, callback)
            "chooseImage" -> chooseImage(param, callback)
            "getLocalImgData" -> getLocalImgData(param, callback)
            "close", "exitMiniProgram" -> closeMiniProgram(callback)
            "navigateToMiniProgram" -> navigateToMiniProgram(param, callback)
            "navigateBackMiniProgram" -> navigateBackMiniProgram(param, callback)
            "canGoBack" -> canGoBack(callback)
            "canNavigateBack" -> canNavigateBack(callback)
            "setNavigationBarTitle" -> setNavigationBarTitle(param, callback)
            "setStorage" -> setStorage(param, callback)
            "getStorageInfo" -> getStorageInfo(callback)
            "getStorage" -> getStorage(param, callback)
            "removeStorage" -> removeStorage(param, callback)
            "clearStorage" -> clearStorage(callback)
            "request" -> request(param, callback)
            "authorize" -> authorize(name, param, callback)
            else -> {
                // The name is not a built-in route, so it must have been registered by a delegate
                // plugin; otherwise the call fails without data.
                if (apiMap.keys.contains(name)) {
                    val api = apiMap[name]
                    // Wraps the caller's callback for plugin calls: cancel is reported as fail,
                    // and every result passes through assembleResult before it reaches the caller.
                    val icb: ICallback = object : ICallback {
                        override fun getEvent(): Event {
                            return callback.getEvent()
                        }

                        override fun onCancel() {
                            onFail()
                        }

                        override fun onCancel(data: JSONObject?) {
                            onFail(data)
                        }

                        override fun onFail(data: JSONObject?) {
                            callback.onFail(assembleResult(data, name, "fail"))
                        }

                        override fun onFail() {
                            onFail(null)
                        }

                        override fun onSuccess(data: JSONObject?) {
                            callback.onSuccess(assembleResult(data, name, "ok"))
                        }

                        // Mutates and returns the plugin's own object when one is given. For
                        // example, name "scanCode" with {"errMsg":"scanCode:ok"} becomes
                        // "invokeMiniProgramAPI:ok". With no errMsg, it gets
                        // "invokeMiniProgramAPI:ok" or "invokeMiniProgramAPI:fail". The replace
                        // call swaps every occurrence of the name within the message.
                        private fun assembleResult(
                            data: JSONObject?,
                            apiName: String,
                            status: String
                        ): JSONObject {
                            val obj = data ?: JSONObject()
                            try {
                                if (!obj.has("errMsg")) {
                                    obj.put("errMsg", String.format("%s:%s", "invokeMiniProgramAPI", status))
                                } else {
                                    val result = obj.getString("errMsg")
                                    val newR = result.replace(apiName, "invokeMiniProgramAPI")
                                    obj.put("errMsg", newR)
                                }
                            } catch (e: JSONException) {
                                // A JSON error is only logged, and the object is returned as it
                                // stands.
                                FLog.e("Api", "assemble result exception!", e)
                            }
                            return obj
                        }

                        override fun startActivity(intent: Intent) {
                            callback.startActivity(intent)
                        }

                        override fun startActivityForResult(intent: Intent, requestCode: Int) {
                            // Unlike startActivity, this launch goes straight through the activity
                            // rather than through the caller's callback.
                            activity.startActivityForResult(intent, requestCode)
                        }
                    }
                    // AppletApi plugins receive the host's appId along with the name.
                    if (api is AppletApi) {
                        api.invoke(host.appId, name, param, icb)
                    } else {
                        // A SyncApi plugin is invoked once, with the app id; other plugins go
                        // through the plain invoke.
                        if (api is SyncApi) {
                            api.invoke(host.appId, name, param, icb)
                        } else {
                            api?.invoke(name, param, icb)
                        }
                    }
                } else {
                    callback.onFail()
                }
            }
        }
    }

    /**
     * Closes the applet right away. After 500 ms it asks the AIDL server to finish the running
     * applet for this appId, and a RemoteException from that call is ignored. The callback
     * succeeds immediately, before the delayed call runs.
     */
    private fun closeMiniProgram(callback: ICallback) {
        FLog.e(TAG, "invoke mini-close")
        host.closeApplet()
        MainHandler.getHandler().postDelayed({
            host.invokeAidlServerApi("finishRunningApplet") {
                try {
                    finishRunningApplet(host.appId)
                } catch (e: RemoteException) {
                }
            }
        }, 500)
        callback.onSuccess(null)
    }

    private fun getAppletInfo(callback: ICallback) {
        // Missing app fields are reported as empty strings. The path is the current page's path,
        // or an empty string when there is no current page.
        val finAppInfo = host.finAppInfo
        try {
            val param = JSONObject()
            param.put("appId", finAppInfo.appId ?: "")
            param.put("appTitle", finAppInfo.appTitle ?: "")
            param.put("appAvatar", finAppInfo.appAvatar ?: "")
            param.put("appDescription", finAppInfo.appDescription ?: "")
            param.put("appThumbnail", finAppInfo.appThumbnail ?: "")
            param.put("userId", finAppInfo.userId ?: "")
            val path = host.currentPage()?.currentPath ?: ""
            param.put("path", path)
            callback.onSuccess(param)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    //-------------------------------router-------------------------------------

    private fun navigatePage(apiName: String, param: JSONObject, callback: ICallback) {
        // Shared by the five routing names and reads only param.arg. For every name except
        // navigateBack, arg.url is rewritten before the event is dispatched to the host.
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        // navigateBack needs no url, so its arg is passed on unchanged.
        if (apiName != "navigateBack") {
            val url = arg.optString("url")
            FLog.d(TAG, "onPageEvent url : $url")
            if (url.isNullOrBlank()) {
                callback.onFail()
                return
            }

            // Example: url "/pages/a?x=1" gives lastPath "pages/a?x=1". If getPath(lastPath, true)
            // returns "pages/a", then rest is "?x=1" and the new url is getPath("pages/a", false)
            // + ".html?x=1".
            val lastPath = url.removePrefix("/")
            val path = AppConfig.getPath(lastPath, true)
            FLog.d(TAG, "onPageEvent path : $path")
            // A url that AppConfig cannot resolve to a path fails here instead of being
            // dispatched.
            if (path.isBlank()) {
                callback.onFail()
                return
            }

            val rest = lastPath.removePrefix(path)
            FLog.d(TAG, "onPageEvent rest : $rest")

            val htmlUrl = AppConfig.getPath(path, false) + ".html" + rest
            try {
                arg.put("url", htmlUrl)
            } catch (e: Exception) {
            }
        }
        // Only the arg object is sent to the host, not the whole param.
        host.dispatchCallbackEvent(apiName, arg.toString(), callback)
    }

    private fun navigateTo(param: JSONObject, callback: ICallback) {
        navigatePage("navigateTo", param, callback)
    }

    private fun navigateBack(param: JSONObject, callback: ICallback) {
        navigatePage("navigateBack", param, callback)
    }

    private fun redirectTo(param: JSONObject, callback: ICallback) {
        navigatePage("redirectTo", param, callback)
    }

    private fun reLaunch(param: JSONObject, callback: ICallback) {
        navigatePage("reLaunch", param, callback)
    }

    private fun switchTab(param: JSONObject, callback: ICallback) {
        navigatePage("switchTab", param, callback)
    }

    /**
     * Only url and header are copied. optString turns a header object into its JSON text, and a
     * missing field becomes an empty string.
     */
    private fun downloadFile(apiName: String, param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val obj = JSONObject()
            obj.put("url", arg.optString("url"))
            obj.put("header", arg.optString("header"))
            downloadModuleHandler.downloadFile(apiName, obj, callback)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    /**
     * Only filePath and fileType are passed on, and missing values become empty strings.
     */
    private fun openDocument(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val obj = JSONObject()
            obj.put("filePath", arg.optString("filePath"))
            obj.put("fileType", arg.optString("fileType"))
            fileModuleHandler.openDocument(obj, callback)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    private fun chooseImage(param: JSONObject, callback: ApiCallback) {
        FLog.d(TAG, "chooseImage param=$param")
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val obj = JSONObject()
            // A missing count becomes 0. A missing array puts null, which org.json treats as
            // removing the key, so the handler sees no sizeType or sourceType.
            obj.put("count", arg.optInt("count"))
            obj.put("sizeType", arg.optJSONArray("sizeType"))
            obj.put("sourceType", arg.optJSONArray("sourceType"))
            imageModuleHandler.chooseImage("invokeMiniProgramAPI", obj, callback)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    private fun getLocalImgData(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            val obj = JSONObject()
            obj.put("path", arg.optString("path"))
            // getLocalImgData is served by the image module's base64 reader, with only the path
            // passed on.
            imageModuleHandler.getImageBase64(obj, callback)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    /**
     * arg is only checked for presence; the handler receives the whole param.
     */
    private fun navigateToMiniProgram(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            appletNavigateModuleHandler.navigateToMiniProgram(param, callback)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    private fun navigateBackMiniProgram(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        try {
            appletNavigateModuleHandler.navigateBackMiniProgram(param, callback)
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    /**
     * true only when there is a current page and its HTML layout is visible.
     */
    private fun canGoBack(callback: ICallback) {
        val page = host.currentPage()
        val visible = page?.isHtmlLayoutVisible() ?: false
        val obj = JSONObject()
        obj.put("canGoBack", visible)
        callback.onSuccess(obj)
    }

    private fun canNavigateBack(callback: ICallback) {
        // The reported value is exactly what host.bindAidlService() returns.
        val visible = host.bindAidlService()
        val obj = JSONObject()
        obj.put("canNavigateBack", visible)
        callback.onSuccess(obj)
    }

    /**
     * Unlike navigatePage, this sends the whole param, including name, rather than only arg.
     */
    private fun setNavigationBarTitle(param: JSONObject, callback: ICallback) {
        host.dispatchCallbackEvent("setNavigationBarTitle", param.toString(), callback)
    }

    /**
     * The storage routes fail when arg is missing. setStorage, getStorage and request pass
     * "invokeMiniProgramAPI" as the api name, while removeStorage and clearStorage do not pass
     * one.
     */
    private fun setStorage(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        storageModuleHandler.setStorage("invokeMiniProgramAPI", arg, callback)
    }

    private fun getStorageInfo(callback: ICallback) {
        storageModuleHandler.getStorageInfo(callback)
    }

    private fun getStorage(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        storageModuleHandler.getStorage("invokeMiniProgramAPI", arg, callback)
    }

    private fun removeStorage(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        storageModuleHandler.removeStorage(arg, callback)
    }

    private fun clearStorage(callback: ICallback) {
        storageModuleHandler.clearStorage(callback)
    }

    private fun request(param: JSONObject, callback: ICallback) {
        val arg = param.optJSONObject("arg")
        if (arg == null) {
            callback.onFail()
            return
        }

        requestModuleHandler.request("invokeMiniProgramAPI", arg, callback)
    }

    private fun getEnv(callback: ICallback) {
        try {
            // Always answers {"miniprogram": true}, so a page can tell it is running inside the
            // applet.
            callback.onSuccess(JSONObject().put("miniprogram", true))
        } catch (e: Exception) {
            callback.onFail()
        }
    }

    private fun postMessage(param: JSONObject, callback: ICallback) {
        // Unwraps an ApiCallback to its origin so that the calling bridge can be found.
        val candidate = if (callback is ApiCallback) {
            callback.getOriginCallback()
        } else {
            callback
        }

        // The message is tagged with the sending web view's id, or 0 when the bridge is not an
        // HtmlWebLayout.
        val id = (candidate as? ApiInvoker.BridgeCallback)?.getBridge()?.let {
            (it as? HtmlWebLayout)?.getViewId()
        } ?: 0

        // Example: arg {"a":1} is read as the text {"a":1}, parses, and is sent as is. Arg hi does
        // not parse, so it is sent as "hi" with quotes.
        val arg = param.optString("arg")
        val jsonObject: JSONObject? = try {
            JSONObject(arg)
        } catch (e: JSONException) {
            null
        }
        // Non-JSON messages are sent as a quoted string
        val data = if (jsonObject == null) JSONObject.quote(arg) else arg
        host.sendToServiceJSBridge("onBindMessage", data, id)
        // Succeeds as soon as the message is handed to the host, with no reply data.
        callback.onSuccess(null)
    }

    private fun authorize(apiName: String, param: JSONObject, callback: ICallback) {
        // A new AuthSettingApi is built for every call, and it receives the name "authorize"
        // together with the whole param.
        val api = AuthSettingApi(host)
        api.invoke(apiName, param, callback)
    }


}
