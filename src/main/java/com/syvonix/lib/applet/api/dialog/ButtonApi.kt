/*
 * Handles the one buttonOpenTypeEvent bridge call and picks an action from the "method" field of
 * the params. getPhoneNumber requests the phone-number scope first and calls the main process only
 * if it is granted. contact fills in a default title and path before its main-process call.
 * launchApp and chooseAvatar go straight to the main process. share and feedback open host UI and
 * never call the callback; the other branches answer directly or through callbackDelegate.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.callbackDelegate
import com.syvonix.lib.applet.api.userDeny
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import org.json.JSONObject

/**
 * 按钮 open-type 事件相关API
 */
class ButtonApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        private const val API_BUTTON_OPEN_TYPE_EVENT = "buttonOpenTypeEvent"
    }

    override fun apis() = arrayOf(
        API_BUTTON_OPEN_TYPE_EVENT
    )

    override fun invoke(event: String?, param: JSONObject?, callback: ICallback) {
        FLog.d("ButtonModule", "invoke event=$event param=$param")

        // A null event or param returns at once, without calling the callback.
        if (event == null || param == null) return
        val method = param.optString("method") ?: return

        // A method that matches no branch sends nothing back.
        when (method) {
            "share" -> {
                MoreMenuHelper.invokeForwardMenuAction(host, from = "button")
            }
            "getPhoneNumber" -> {
                // A new scope manager is built on each call from the context and the host's app
                // id.
                val appletScopeManager = AppletScopeManager(context, host.appId)
                // alwaysRequest = true asks for the phone-number scope on every call, even if it
                // was granted before.
                appletScopeManager.requestScope(host, ScopeRequest().apply {
                    addScope("scope.getPhoneNumber")
                    alwaysRequest = true
                }) {
                    // The grant result is passed to the scope manager before the branch on it.
                    appletScopeManager.authResultCallback("scope.getPhoneNumber", it)
                    if (it) {
                        // The bridge's answer reaches the page through callbackDelegate rather
                        // than directly.
                        host.callMainProcess(method) { bridge ->
                            bridge.getPhoneNumber(callback.callbackDelegate())
                        }
                    } else {
                        // A denial is answered with userDeny, tagged with the event name.
                        callback.userDeny(event)
                    }
                }

            }
            "contact" -> {
                // If the params object is missing, the call starts from an empty one, so both
                // defaults below are added.
                val params = param.optJSONObject("params") ?: JSONObject()
                val finAppInfo = host.finAppInfo
                if (params.optString("sendMessageTitle").isNullOrEmpty()) {
                    // An empty or missing title falls back to the app's title.
                    params.put("sendMessageTitle", finAppInfo.appTitle)
                }
                if (params.optString("sendMessagePath").isNullOrEmpty()) {
                    // With no current page, the path is empty and an empty sendMessagePath is
                    // sent.
                    val currentPath = host.currentPage()?.currentPath ?: ""
                    // 去掉页面路径的扩展名
                    val lastIndexOfDot = currentPath.lastIndexOf('.')
                    // For example, "pages/index/index.html" becomes "pages/index/index"; a path
                    // with no dot is kept whole.
                    params.put("sendMessagePath",
                        currentPath.substring(0, if (lastIndexOfDot < 0) currentPath.length else lastIndexOfDot)
                    )
                }
                host.callMainProcess(method) {
                    // The filled params go to the main process as a JSON string, and its boolean
                    // result picks onSuccess({}) or onFail().
                    if (it.contact(params.toString())) {
                        callback.onSuccess(JSONObject())
                    } else {
                        callback.onFail()
                    }
                }
            }
            "launchApp" -> {
                // The value is null when params is absent and is passed on unchanged.
                val appParameter = param.optJSONObject("params")?.optString("appParameter")
                host.callMainProcess(method) {
                    if (it.launchApp(appParameter)) {
                        callback.onSuccess(JSONObject())
                    } else {
                        callback.onFail()
                    }
                }
            }
            "chooseAvatar" -> {
                host.callMainProcess(method) {
                    it.chooseAvatar(callback.callbackDelegate())
                }
            }
            "feedback" -> {
                // The feedback page's result is handed to channel.feedback; the callback is not
                // used in this branch.
                host.callMainProcess(method) {channel ->
                    MoreMenuHelper.goToFeedbackPage(host) {
                        channel.feedback(it)
                    }
                }
            }
        }
    }
}
