/*
 * Handles the applet-to-applet and applet-to-host navigation bridge calls by checking the JS
 * parameters, then forwarding each request over IPC through host.invokeAidlServerApi, whose block
 * runs against the server-side interface. navigateToMiniProgram packs the target path, query and
 * extra data into FinAppInfo.StartParams, serialised with a shared lazily built Gson, and relays
 * the server's answer back to the callback. The other calls report success as soon as the IPC call
 * returns without throwing, and turn a RemoteException into "fail to navigate". close and
 * navigateBackMiniProgram also shut the current applet through host.closeApplet.
 */
package com.syvonix.lib.applet.api.applet

import android.app.Activity
import android.content.Intent
import android.os.RemoteException
import android.text.TextUtils
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONObject

class NavigateModuleHandler(private val host: Host) {
    private val gson: Gson by lazy { Gson() }

    companion object {
        private const val TAG = "AppletNavigateModuleHandler"
    }

    /**
     * Rejects an empty param, a missing appId, or the current applet's own appId before any IPC
     * happens.
     */
    fun navigateToMiniProgram(param: JSONObject, callback: ICallback) {
        FLog.d(TAG, String.format("invoke event:%s, param:%s", "navigateToMiniProgram", param))
        if (param.isEmpty()) {
            callback.fail("param is null")
            return
        }
        val appId = param.optString("appId")
        if (appId.isEmpty()) {
            callback.fail("invalid appId")
            return
        }
        val curAppId = host.appId
        if (appId == curAppId) {
            callback.fail("can not navigate to  myself")
            return
        }
        // A literal "null" string from optString is treated the same as no path.
        val path = param.optString("path").let { if (it == "null") "" else it }
        val params = mutableMapOf<String, Any>()
        // The path is split at its first "?": "pages/a?x=1&y=2" gives path "pages/a" and query
        // "x=1&y=2", while "pages/a" keeps the whole string as its path and gets no query key at
        // all.
        params["path"] = path.substringBefore("?", path)
        path.substringAfter("?", "").takeIf { !it.isNullOrEmpty() }?.let {
            params["query"] = it
        }

        // The target receives the caller's appId, plus any extraData re-parsed by Gson from its
        // JSON text so it nests as structured JSON rather than a string.
        val extraDataJson = JsonObject().apply {
            add("appId", JsonPrimitive(curAppId))
        }
        param.opt("extraData")?.let {
            val extraData = gson.fromJson(it.toString(), JsonElement::class.java)
            extraDataJson.add("extraData", extraData)
        }
        // The casts give null for a missing query.
        val startParams = FinAppInfo.StartParams(
                params["path"] as? String,
                params["query"] as? String,
                null,
                extraDataJson
        )
        host.invokeAidlServerApi("navigateToApp") {
            try {
                val finAppInfo = host.finAppInfo
                // With no apiServer configured, the overload without a server address and without
                // the current appId is used; both branches handle results the same way.
                if (TextUtils.isEmpty(finAppInfo.finStoreConfig.apiServer)) {
                    this.navigateToMiniProgram(finAppInfo.requestType, appId, gson.toJson(startParams), finAppInfo.extraData, host.isPreload, host.isDebugMode, object : IpcCallbacks.ResultCallback() {
                        // Cancellation is ignored, so the JS side receives nothing in that case.
                        override fun onCancel() {
                        }

                        override fun onSuccess(result: String?) {
                            MainHandler.post {
                                // A null or non-JSON result still counts as success, with
                                // onSuccess(null) in place of a parsed object.
                                val json: JSONObject? = try {
                                    JSONObject(result ?: "")
                                } catch (e: Exception) {
                                    null
                                }
                                callback.onSuccess(json)
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            MainHandler.post {
                                callback.fail(msg ?: "")
                            }
                        }
                    })
                } else {
                    this.navigateToMiniProgram(finAppInfo.requestType, finAppInfo.finStoreConfig.apiServer, appId, gson.toJson(startParams), curAppId, finAppInfo.extraData, host.isPreload, host.isDebugMode, object : IpcCallbacks.ResultCallback() {
                        override fun onCancel() {
                        }

                        override fun onSuccess(result: String?) {
                            MainHandler.post {
                                val json: JSONObject? = try {
                                    JSONObject(result ?: "")
                                } catch (e: Exception) {
                                    null
                                }
                                callback.onSuccess(json)
                            }
                        }

                        override fun onError(code: Int, msg: String?) {
                            MainHandler.post {
                                callback.fail(msg ?: "")
                            }
                        }
                    })
                }
            } catch (e: RemoteException) {
                callback.fail("fail to navigate")
            }
        }
    }

    fun navigateBackMiniProgram(param: JSONObject, callback: ICallback) {
        FLog.d(TAG, String.format("invoke event:%s, param:%s", "navigateBackMiniProgram", param))
        // Going back works only for an applet opened by another applet, which is recorded in
        // fromAppId.
        val fromAppId = host.finAppInfo.fromAppId
        if (fromAppId.isNullOrBlank()) {
            FLog.d(TAG, "navigateBackMiniProgram fromAppId is $fromAppId")
            callback.fail("not MiniProgram can navigate back")
            return
        }
        val extraData = param.opt("extraData")
        host.invokeAidlServerApi("navigateBackApp") {
            try {
                this.navigateBackApp(
                        host.appId,
                        extraData?.toString() ?: "{}",
                        fromAppId
                )
                // fromAppId is cleared so a second back request from this applet fails the check
                // above; success is reported before the applet closes itself.
                host.finAppInfo.fromAppId = null
                callback.onSuccess(null)
                //关闭自己
                host.closeApplet()
            } catch (e: RemoteException) {
                callback.fail("fail to navigate")
            }
        }
    }

    fun navigateToApp(param: JSONObject, callback: ICallback) {
        FLog.d(TAG, String.format("invoke event:%s, param:%s", "navigateToMiniProgram", param))
        if (param.isEmpty()) {
            callback.fail("param is null")
            return
        }
        val appId = param.optString("appId")
        if (appId.isEmpty()) {
            callback.fail("invalid appId")
            return
        }
        val curAppId = host.appId
        if (appId == curAppId) {
            callback.fail("can not navigate to  myself")
            return
        }
        val info = param.optString("info")
        // info must be a non-empty string, and success is reported once the IPC call returns, not
        // when the target app confirms.
        if (TextUtils.isEmpty(info)) {
            callback.fail("info is null")
            return
        }

        host.invokeAidlServerApi("navigateToApp") {
            try {
                this.navigateToApp(appId, info, host.isPreload, host.isDebugMode)
                callback.onSuccess(null)
            } catch (e: RemoteException) {
                callback.fail("fail to navigate")
            }
        }
    }

    /**
     * The callback is optional, so a null callback simply skips both the success and failure
     * reports.
     */
    fun navigateToAppletFromQrCode(qrCode: String, callback: ICallback?) {
        FLog.i(TAG, "invoke navigateToAppletFromQrCode, qrCode: $qrCode")
        host.invokeAidlServerApi("navigateToAppByQrCode") {
            try {
                this.navigateToAppByQrCode(qrCode, host.isPreload, host.isDebugMode)
                callback?.onSuccess(null)
            } catch (e: RemoteException) {
                callback?.fail("fail to navigate")
            }
        }
    }

    fun close(callback: ICallback) {
        FLog.e(TAG, "invoke mini-close")
        // Component hosts cannot close themselves this way and are refused.
        if (host.isComponent) {
            callback.fail("not supported")
            return
        }

        host.closeApplet()
        // The applet closes at once, and the server is told to finish it 500 ms later; a
        // RemoteException there is swallowed. Success is reported straight away, before that
        // delayed call runs.
        MainHandler.getHandler().postDelayed({
            host.invokeAidlServerApi("finishRunningApplet") {
                try {
                    this.finishRunningApplet(host.appId)
                } catch (e: RemoteException) {
                }
            }
        }, 500L)

        callback.onSuccess(null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // Only a result other than RESULT_OK reaches the callback, via cancelAsFail; an OK result
        // sends nothing from here.
        if (resultCode != Activity.RESULT_OK) {
            callback.cancelAsFail()
        }
    }
}
