package com.syvonix.lib.applet.modules.applet_scope

import android.content.Context
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/**
 * The scopes one applet asked for and the user's choice for each, kept per applet on the device.
 */
class AppletScopeManager(context: Context, private val appId: String) {

    private val prefs = context.applicationContext.getSharedPreferences("fin_applet_scope_$appId", Context.MODE_PRIVATE)

    /**
     * The kept scopes in the order they were first asked; unset ones only when includeUnset.
     */
    fun getAppletScopeList(includeUnset: Boolean): List<AppletScopeBean> {
        val order = prefs.getString(KEY_ORDER, "").orEmpty().split(',').filter { it.isNotEmpty() }
        return order.map { scope ->
            val status = prefs.getString(scope, null)
                ?.let { name -> AppletScopeBean.Status.values().firstOrNull { it.name == name } }
                ?: AppletScopeBean.Status.UNSET
            AppletScopeBean(scope, status)
        }.filter { includeUnset || it.status != AppletScopeBean.Status.UNSET }
    }

    fun updateAppletScope(bean: AppletScopeBean) {
        val order = prefs.getString(KEY_ORDER, "").orEmpty().split(',').filter { it.isNotEmpty() }
        val editor = prefs.edit().putString(bean.scope, bean.status.name)
        if (bean.scope !in order) {
            editor.putString(KEY_ORDER, (order + bean.scope).joinToString(","))
        }
        editor.apply()
    }

    companion object {
        private const val KEY_ORDER = "__scope_order"
    }
}
