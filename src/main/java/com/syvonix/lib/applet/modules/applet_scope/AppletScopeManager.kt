/*
 * Keeps one applet's scope choices in a SharedPreferences file named after its appId. Each scope
 * name maps to a Status name, and one extra key holds the comma-joined order of first writes. Each
 * write notifies the host's IScopeStatusChangeHandler and every listener registered on a manager
 * with the same appId. Requests pass through a four-node chain on the main thread, and host
 * handlers loaded by class name from the config can veto or observe auth.
 */
package com.syvonix.lib.applet.modules.applet_scope

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.PrivacySetting
import com.syvonix.lib.applet.main.AppConfigHolder
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.chain.IScopeRequestChainCallback
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainProcessor
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult
import com.syvonix.lib.applet.modules.applet_scope.chain.node.PrivacyRequestScopeStatus
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeAuthStrategyChainNode
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeCheckAutoAuthorizeChainNode
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeFilterChainNode
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeRequestChainNode
import com.syvonix.lib.applet.modules.auth.constant.AuthEnum
import com.syvonix.lib.applet.sdk.api.IAuthRequestHandler
import com.syvonix.lib.applet.sdk.api.IAuthResultHandler
import com.syvonix.lib.applet.sdk.api.IScopeStatusChangeHandler
import com.syvonix.lib.applet.utils.MainHandler

/**
 * The scopes one applet asked for and the user's choice for each, kept per applet on the device.
 */
class AppletScopeManager(private val context: Context, private val appId: String) {

    /**
     * Using applicationContext avoids holding an Activity; the file-name prefix is what the manage
     * page scans to list applets.
     */
    private val prefs = context.applicationContext.getSharedPreferences("fin_applet_scope_$appId", Context.MODE_PRIVATE)

    /**
     * The kept scopes in the order they were first asked; unset ones only when includeUnset.
     */
    fun getAppletScopeList(includeUnset: Boolean): List<AppletScopeBean> {
        // Splitting an empty string gives one empty entry, which the filter drops, so an applet
        // with nothing saved yields an empty list.
        val order = prefs.getString(KEY_ORDER, "").orEmpty().split(',').filter { it.isNotEmpty() }
        return order.map { scope ->
            val status = prefs.getString(scope, null)
                ?.let { name -> AppletScopeBean.Status.values().firstOrNull { it.name == name } }
                ?: AppletScopeBean.Status.UNSET
            // A missing or unrecognised status name comes back as UNSET.
            AppletScopeBean(scope, status)
        }.filter { includeUnset || it.status != AppletScopeBean.Status.UNSET }
    }

    fun updateAppletScope(bean: AppletScopeBean) {
        val order = prefs.getString(KEY_ORDER, "").orEmpty().split(',').filter { it.isNotEmpty() }
        // Example: writing scope.camera and then scope.record leaves the order as
        // "scope.camera,scope.record"; writing camera again changes only its status.
        val editor = prefs.edit().putString(bean.scope, bean.status.name)
        if (bean.scope !in order) {
            editor.putString(KEY_ORDER, (order + bean.scope).joinToString(","))
        }
        // apply updates the in-memory values at once and writes to disk later, so a read straight
        // after already sees the change.
        editor.apply()
        IScopeStatusChangeHandler.getInstance(context)?.onScopeStatusChange(context, appId, bean.scope, bean.status)
        // The listeners are copied under the lock and called outside it, so callbacks never run
        // while the lock is held and can change registrations without touching the map being read.
        synchronized(scopeListeners) { scopeListeners.filterKeys { it.appId == appId }.values.toList() }
            .forEach { it.onScopeChanged(bean) }
    }

    /** Told of each change of this applet's scopes, made through any manager of it. */
    interface AppletScopeListener {
        fun onScopeChanged(scopeBean: AppletScopeBean)
    }

    /** One listener per manager; a second registration replaces the first. */
    fun registerScopeChange(listener: AppletScopeListener) {
        synchronized(scopeListeners) { scopeListeners[this] = listener }
    }

    fun unregisterScopeChange() {
        synchronized(scopeListeners) { scopeListeners.remove(this) }
    }

    /**
     * Reads only the saved, non-UNSET list, so a scope never saved is not allowed;
     * ALLOW_WHEN_USING counts as allowed.
     */
    fun isAllowed(bean: AppletScopeBean): Boolean =
        getAppletScopeList(false).firstOrNull { it.scope == bean.scope }?.isAllow == true

    /**
     * The scope's bean when the name is one the runtime knows, else null.
     */
    fun isScopeValid(scope: String?): AppletScopeBean? =
        scope?.takeIf { AppletScopeBean.isKnownScope(it) }?.let { AppletScopeBean.getBean(it) }

    /**
     * Runs the request through the chain (strategy, kept answers, auto-authorize, dialogs) on the
     * main thread and answers whether every scope is allowed.
     */
    fun requestScope(host: Host, request: ScopeRequest, callback: (Boolean) -> Unit) {
        val param = ScopeRequestChainParam(host.activity, host.finAppInfo, host.finAppConfig, this, request)
        param.chainCallback = object : IScopeRequestChainCallback {
            override fun onRequestDone(result: ScopeRequestChainResult) {
                // The caller learns only the chain's overall allow flag, not which scope was
                // refused.
                callback(result.allow)
            }
        }
        val processor = ScopeRequestChainProcessor().apply {
            addNode(ScopeAuthStrategyChainNode())
            addNode(ScopeFilterChainNode())
            addNode(ScopeCheckAutoAuthorizeChainNode())
            addNode(ScopeRequestChainNode())
        }
        // the chain may show dialogs; API calls come from the JS bridge's thread
        MainHandler.runOnUiThread { processor.start(param) }
    }

    /**
     * Splits the requested scopes into asked once and asked every time. The store's privacy setting
     * names no per-scope policy, so an alwaysRequest request asks every scope each time.
     */
    internal fun getPrivacyRequestScopeStatus(request: ScopeRequest, privacySetting: PrivacySetting?): PrivacyRequestScopeStatus {
        val names = request.requestScopeList.map { it.scope }
        // Example: camera and record with alwaysRequest give (empty, [scope.camera,
        // scope.record]), and without it both lists are empty; the first list is always empty.
        return PrivacyRequestScopeStatus(emptyList(), if (request.alwaysRequest) names else emptyList())
    }

    /**
     * The host's own prompt (IAuthRequestHandler) is asked before the runtime's; without one the
     * request goes on.
     */
    fun preRequestAuth(permissions: Array<String>, callback: (Boolean) -> Unit) {
        val handler = handler<IAuthRequestHandler>(AppConfigHolder.config?.authRequestHandlerClass)
        val info = appInfo()
        // A missing handler, missing applet info or empty permissions array each let the request
        // go on with true.
        if (handler == null || info == null || permissions.isEmpty()) {
            callback(true)
            return
        }
        // Only the first permission is passed to the handler, and its answer goes straight to
        // callback.
        handler.onAuthRequest(context, info, AuthEnum.getAuthEnumFromValue(permissions[0]), object : IAuthRequestHandler.IAuthRequestCallback {
            override fun allowAuthRequest(allowAuthRequest: Boolean) = callback(allowAuthRequest)
        })
    }

    /**
     * Tells the host's IAuthResultHandler how a scope or permission request ended.
     */
    fun authResultCallback(scope: String, allowed: Boolean) {
        // Does nothing when the applet's info or the handler cannot be found.
        val info = appInfo() ?: return
        handler<IAuthResultHandler>(AppConfigHolder.config?.authResultHandlerClass)
            ?.onAuthResult(context, info, AuthEnum.getAuthEnumFromValue(scope), allowed)
    }

    /**
     * Null when the environment has no context, or no info, for this appId.
     */
    private fun appInfo(): FinAppInfo? = FinAppEnv.getFinContext(appId)?.finAppInfo

    private inline fun <reified T> handler(className: String?): T? = try {
        // Builds a new instance by reflection on every call, so the class needs a public no-arg
        // constructor. Any failure gives null, and as? also gives null when the class is not a T.
        if (className.isNullOrEmpty()) null else Class.forName(className).newInstance() as? T
    } catch (e: Exception) {
        null
    }

    companion object {
        /**
         * Shared by all managers, so one manager's write reaches the listeners registered on every
         * other manager of the same appId.
         */
        private val scopeListeners = java.util.WeakHashMap<AppletScopeManager, AppletScopeListener>()

        /**
         * Kept in the same file as the scope keys; it differs from every scope name that starts
         * with "scope.".
         */
        private const val KEY_ORDER = "__scope_order"
    }
}
