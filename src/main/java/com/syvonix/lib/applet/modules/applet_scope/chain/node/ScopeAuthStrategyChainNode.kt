/*
 * Blocks scope requests under one configured auth strategy for applets that are not offline. Under
 * that strategy it loads the app's stored privacy setting and marks DISALLOW every requested scope
 * that has no permission description to show. If no scope is left, the chain ends with allow
 * false. Otherwise the request, disallowed beans included, goes to the next node. Under any other
 * strategy the node passes the request straight on.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain.node

import android.app.Application
import android.content.Context
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult
import com.syvonix.lib.applet.db.entity.PrivacySetting

/**
 * 小程序权限级别为：所有权限不可用（只针对在线小程序），当所有权限都为未设置的情况下
 * 需要拦截所有权限请求
 *
 */
internal class ScopeAuthStrategyChainNode : AbsScopeChainNode() {

    companion object {
        private const val TAG = "ScopeAuthStrategyChainNode"

        /**
         * True only for strategy value 2 on an applet that is not offline; for example (2, true)
         * gives false, so offline applets are never blocked here.
         */
        fun isForbiddenStrategy(authDescStrategy: Int, isOfflineApplet: Boolean): Boolean {
            return authDescStrategy == 2 && !isOfflineApplet
        }

        fun getNotForbiddenScope(
            context: Context,
            scopeRequest: ScopeRequest,
            privacySetting: PrivacySetting?
        ): ArrayList<AppletScopeBean> {
            // Status changes are made on the request's own beans, so later nodes see them.
            val requestScopeStatusList = scopeRequest.requestScopeList
            // With no stored privacy setting, every scope is marked DISALLOW and an empty list is
            // returned, which makes process refuse the whole request.
            if (privacySetting == null) {
                requestScopeStatusList.forEach {
                    it.status = AppletScopeBean.Status.DISALLOW
                }
                return arrayListOf()
            }
            for (appletScopeBean in requestScopeStatusList) {
                val scope = appletScopeBean.scope
                val permissionId = AppletScopeBean.scopeToPermissionId(scope)
                val shortDesc = privacySetting.getPrivacyPermissionShowDesc(context, permissionId)
                // A permission whose description is null or empty counts as unavailable.
                if (shortDesc.isNullOrEmpty()) {
                    appletScopeBean.status = AppletScopeBean.Status.DISALLOW
                }
            }
            // Keeps only beans not marked DISALLOW, including beans that were already DISALLOW on
            // entry. For example, three scopes where one lacks a description give a list of two.
            return requestScopeStatusList.filterTo(ArrayList()) { it.status != AppletScopeBean.Status.DISALLOW }
        }
    }

    override fun process(param: ScopeRequestChainParam) {
        val authDescStrategy = param.finAppConfig.authDescStrategy
        // Under any other strategy this node changes nothing and hands off.
        if (!isForbiddenStrategy(authDescStrategy, param.finAppInfo.isOfflineApplet)) {
            getNextNode()?.process(param)
            return
        }

        val privacySetting =
            StoreManager.getInstance(param.activity.applicationContext as Application)
                .privacySettingStore.loadById(param.finAppInfo.appId)

        // 获取出所有的scope中不处于"所有权限不可用"的项目
        val restrictedScopes =
            getNotForbiddenScope(param.activity, param.scopeRequest, privacySetting)
        // An empty list means nothing may be granted, so the chain ends here. Otherwise the next
        // node receives the request with the unavailable scopes still marked DISALLOW.
        if (restrictedScopes.isEmpty()) {
            disAllowAll(param)
        } else {
            getNextNode()?.process(param)
        }
    }

    /**
     * Reports a fresh result with allow false, ignoring param.allow; no later node runs.
     */
    private fun disAllowAll(param: ScopeRequestChainParam) {
        param.chainCallback?.let {
            it.onRequestDone(ScopeRequestChainResult().apply {
                allow = false
            })
        }
    }
}
