/*
 * Coordinates one scope prompt. Each helper files its callback under the scope name in a shared
 * map, and only the first request for a scope opens an AppletScopeDialog, which is handed the map
 * holding the waiting callbacks.
 */
package com.syvonix.lib.applet.modules.applet_scope

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeDialog

/**
 * Shows the dialog for one scope; requests that share a map and a scope wait on the one dialog.
 */
class AppletScopeDialogHelper(
    private val activity: FragmentActivity,
    private val finAppInfo: FinAppInfo,
    private val finAppConfig: FinAppConfig,
    private val scopeManager: AppletScopeManager,
    private val scopeBean: AppletScopeBean,
    requestScopeMap: MutableMap<String, MutableList<AppletScopeRequestCallback>>?
) {

    /**
     * A null map gives this helper a private one, so it never shares a dialog with another helper.
     */
    private val requestScopeMap = requestScopeMap ?: HashMap()

    private var callback: AppletScopeRequestCallback? = null

    val scopeString: String get() = scopeBean.scope

    fun setRequestCallback(callback: AppletScopeRequestCallback) {
        this.callback = callback
    }

    fun show() {
        // Read before adding: an existing list means an earlier request for this scope already
        // filed here. With no callback set nothing is filed, so two such calls would each open a
        // dialog.
        val waiting = requestScopeMap[scopeString]
        callback?.let { requestScopeMap.getOrPut(scopeString) { mutableListOf() }.add(it) }
        if (waiting != null) return
        AppletScopeDialog(activity, finAppInfo, finAppConfig, scopeManager, requestScopeMap, scopeString, scopeBean).show()
    }
}
