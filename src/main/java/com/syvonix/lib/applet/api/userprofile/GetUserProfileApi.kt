/*
 * Serves getUserProfile in three stages. It first asks the scope manager for scope.userInfo. If
 * that is granted and a profile handler class is configured, it runs a call in the main process
 * that sends the app id and a Gson-serialised copy of the app info. The string result is then
 * relayed to the callback as a JSON object. A denied scope ends in authDeny, a missing handler in
 * apiUnimplemented, and a null result or an error in apiFail.
 */
package com.syvonix.lib.applet.api.userprofile

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiUnimplemented
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.log.FLog
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import org.json.JSONObject

class GetUserProfileApi(private val host: Host) : BaseApi(host.activity) {

    override fun apis(): Array<String> {
        return arrayOf("getUserProfile")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getUserProfile" -> requestUserProfile(event, callback)
        }
    }

    private fun requestUserProfile(event: String, callback: ICallback) {
        val appId = host.appId
        val scopeManager = AppletScopeManager(context, appId)
        scopeManager.requestScope(host, ScopeRequest().apply {
            addScope("scope.userInfo")
            alwaysRequest = true
        }) { granted ->
            if (!granted) {
                authDeny(callback, event)
                return@requestScope
            }
            val finAppConfig = host.finAppConfig
            val getUserProfileHandlerClass = finAppConfig.userProfileHandlerClass?.name
            // A null handler class and a class whose name is empty both end the request as
            // unimplemented, before anything is sent to the main process.
            if (getUserProfileHandlerClass.isNullOrEmpty()) {
                apiUnimplemented(callback, event)
                return@requestScope
            }
            host.callInMainProcess("getUserProfile") {
                val finAppInfo = host.finAppInfo
                // Skips every field named appJson, packages or info, in any class reached during
                // serialisation, so those fields are absent from the JSON sent across processes;
                // no class is skipped as a whole.
                val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        if ("appJson" == f.name || "packages" == f.name || "info" == f.name) {
                            return true
                        }
                        return false
                    }

                    override fun shouldSkipClass(clazz: Class<*>): Boolean {
                        return false
                    }
                }).create()
                val finAppInfoJson = gson.toJson(finAppInfo)
                // Only the length of the serialised app info is logged, not its content.
                FLog.i("InnerApi","AIDL-getUserProfile-appId:${host.appId}, finAppInfoJson.length:${finAppInfoJson.length}")
                getUserProfile(host.appId, finAppInfoJson, object : IpcCallbacks.ResultCallback() {
                    override fun onSuccess(result: String?) {
                        if (result != null) {
                            // The result string is parsed into a JSONObject and passed on as the
                            // success payload.
                            callback.onSuccess(JSONObject(result))
                        } else {
                            callback.onFail(apiFail(event))
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        // A null or empty message falls back to the generic failure for the event;
                        // otherwise the message is attached to the failure.
                        if (msg.isNullOrEmpty()) {
                            callback.onFail(apiFail(event))
                        } else {
                            callback.onFail(apiFail(event, msg))
                        }
                    }

                    // Cancellation sends nothing to the callback.
                    override fun onCancel() {
                    }

                })
            }
        }
    }
}
