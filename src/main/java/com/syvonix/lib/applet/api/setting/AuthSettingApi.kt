/*
 * Handles three scope events: opening a scope setting page, reporting the current authorization
 * map, and requesting a single scope. openSetting either defers to a custom IScopeSettingHandler
 * or starts the built-in setting activity for a result. When that result comes back with
 * REQUEST_CODE_SETTING, onActivityResult replies with the same map that getSetting builds. Scope
 * state is read through a new AppletScopeManager, keyed by host.appId, on each call.
 */
package com.syvonix.lib.applet.api.setting

import android.content.Intent

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.invalidScope
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.db.entity.toFinApplet
import com.syvonix.lib.applet.main.buildAppletScopeSettingIntent
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.sdk.api.IScopeSettingHandler

import org.json.JSONObject

class AuthSettingApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        /**
         * The request code that onActivityResult checks to recognize a return from the built-in
         * setting page.
         */
        private const val REQUEST_CODE_SETTING = 1024
    }

    override fun apis() = arrayOf("openSetting", "getSetting", "authorize")

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "openSetting" -> openSettingPage(callback)
            "getSetting" -> getSetting(event, callback)
            "authorize" -> requestAuthorize(event, param, callback)
        }
    }

    /**
     * The custom handler is used only when getInstance returns one and it accepts this applet. If
     * either step yields null, the built-in page is started for a result instead.
     */
    private fun openSettingPage(callback: ICallback) {
        val finApplet = host.finAppInfo
        IScopeSettingHandler // 自定义的单体实现对象不为空
            .getInstance(host.finAppConfig.scopeSettingHandlerClass?.name)
            ?.takeIf { it.customizeSettingPageOnAppletInfo(finApplet.toFinApplet()) }
            ?.run {
                openCustomizeSettingPage(context, finApplet.toFinApplet())
            }
            // 使用SDK内部默认实现
            ?: callback.startActivityForResult(
                buildAppletScopeSettingIntent(context, finApplet.appId, finApplet.appTitle),
                REQUEST_CODE_SETTING
            )
    }

    private fun getSetting(event: String, callback: ICallback) {
        val scopeManager = AppletScopeManager(context, host.appId)
        val list = scopeManager.getAppletScopeList(false)

        // Computed once, so the background-location branch can add scope.userLocation only when
        // that scope is not listed itself.
        val hasUserLocationScope = list.any { it.scope == "scope.userLocation" }

        val authSetting = JSONObject()
        for (scopeBean in list) {
            // Location scopes use a combined status. For example, a list holding only a background
            // scope whose combined status is allow-when-using yields scope.userLocation true plus
            // that scope's own isAllow.
            if (scopeBean.isLocationScope || scopeBean.isLocationBackgroundScope) {
                val combineLocationScopeStatus = AppletScopeBean.getCombineLocationScopeStatus(list)
                if (scopeBean.isLocationScope) {
                    // The foreground scope reports true under the combined status, even if its own
                    // isAllow is false.
                    if (combineLocationScopeStatus.isAtLeastAllowWhenUsing) {
                        authSetting.put(scopeBean.scope, true)
                    } else {
                        authSetting.put(scopeBean.scope, scopeBean.isAllow)
                    }
                } else {
                    if (!hasUserLocationScope && combineLocationScopeStatus.isAtLeastAllowWhenUsing) {
                        authSetting.put("scope.userLocation", true)
                    }
                    authSetting.put(scopeBean.scope, scopeBean.isAllow)
                }
            } else {
                authSetting.put(scopeBean.scope, scopeBean.isAllow)
            }
        }

        callback.onSuccess(apiOk(event).apply {
            put("authSetting", authSetting)
        })
    }

    /**
     * isScopeValid returns null for an unrecognized scope, and that case is answered with
     * invalidScope.
     */
    private fun requestAuthorize(event: String, param: JSONObject, callback: ICallback) {
        val scope = param.optString("scope")
        val scopeManager = AppletScopeManager(context, host.appId)
        val validScope = scopeManager.isScopeValid(scope)
        if (validScope == null) {
            callback.invalidScope(event)
            return
        }
        val scopeRequest = ScopeRequest()
        scopeRequest.addScope(validScope)
        scopeManager.requestScope(host, scopeRequest) {
            // The outcome is recorded with the manager before the caller is answered.
            scopeManager.authResultCallback(validScope.scope, it)
            if (it) {
                callback.onSuccess(apiOk(event))
            } else {
                callback.authDeny(event)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?) {
        super.onActivityResult(requestCode, resultCode, data, callback)
        // Results with other request codes, or without a callback, are not answered here. The
        // reply carries the event name openSetting.
        if (requestCode == REQUEST_CODE_SETTING && callback != null) {
            getSetting("openSetting", callback)
        }
    }
}
