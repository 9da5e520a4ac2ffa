/*
 * Removes from the request the scopes whose answers are already stored locally and folds those
 * stored grants into param.allow, so only the scopes that still need asking reach the next node.
 * The app's privacy setting is loaded first so the scope manager can sort the requested scopes
 * into ask-once and always-ask groups. The request is then compared against the stored scope list.
 * If nothing is left, the chain ends with the merged result. Otherwise the request list is
 * rewritten and processing continues.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain.node

import android.app.Application
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult

/**
 * 过滤掉本地已有授权记录且不需要再次询问的scope, 其授权结果直接合并到param.allow中.
 * 若过滤后没有剩余需要询问的scope, 直接回调结果, 否则进入下一个节点.
 */
internal class ScopeFilterChainNode : AbsScopeChainNode() {
    companion object {
        private const val TAG = "ScopeFilterChainNode"

        /**
         * Loads the stored privacy setting for this app id and lets the scope manager classify the
         * requested scopes with it.
         */
        private fun getPrivacyRequestScopeStatus(param: ScopeRequestChainParam): PrivacyRequestScopeStatus {
            val privacySetting =
                StoreManager.getInstance(param.activity.applicationContext as Application)
                    .privacySettingStore.loadById(param.finAppInfo.appId)
            return param.scopeManager.getPrivacyRequestScopeStatus(
                param.scopeRequest,
                privacySetting
            )
        }
    }

    override fun process(param: ScopeRequestChainParam) {
        val status = getPrivacyRequestScopeStatus(param)
        val alwaysRequestScopeList = status.alwaysRequestScopeNames
        val requestOnceScopeList = status.requestOnceScopeNames

        // 当请求为alwaysRequest且没有单次询问的scope时,直接进入下一个node
        if (param.scopeRequest.alwaysRequest && requestOnceScopeList.isEmpty()) {
            getNextNode()?.process(param)
            return
        }

        // 获取已在本地记录的scope权限请求状态列表
        val allAppletScopeList = param.scopeManager.getAppletScopeList(false)
        val combineLocationScopeStatus =
            AppletScopeBean.getCombineLocationScopeStatus(allAppletScopeList)
        // Filtering runs on a copy; the request's own list is rewritten only further down, and
        // only if scopes remain.
        val reqScopeClone = param.scopeRequest.requestScopeList.toMutableList()
        val iterator = reqScopeClone.listIterator()
        while (iterator.hasNext()) {
            val requestScope = iterator.next()
            val localScope =
                allAppletScopeList.firstOrNull { localScope -> localScope.scope == requestScope.scope }
            if (localScope != null) {
                val scopeKey = requestScope.scope
                // 处于总是询问的scope总是弹窗
                if (alwaysRequestScopeList.contains(scopeKey)) {
                    continue
                }
                // 某权限为单次询问且之前已经做过授权或者拒绝授权的,直接合并授权结果,不再弹窗
                if (requestOnceScopeList.contains(scopeKey)) {
                    // A single stored denial makes the overall result false for the rest of the
                    // loop; for example true && false gives false.
                    param.allow = param.allow && localScope.isAllow
                    iterator.remove()
                }
                // 之前已经做过授权或者拒绝授权且不属于默认总是询问的,直接合并授权结果,不再弹窗
                else if (!ScopeRequest.defaultAlwaysRequestScopeNames.contains(requestScope.scope)) {
                    param.allow = param.allow && localScope.isAllow
                    iterator.remove()
                }
            } else if (requestScope.isLocationScope && combineLocationScopeStatus.isAtLeastAllowWhenUsing && !alwaysRequestScopeList.contains(
                    requestScope.scope
                )
            ) {
                // 如果定位权限已至少授权使用期间,则取消当前授权的弹窗
                iterator.remove()
            }
        }

        // 如果过滤后列表已经空了,则可以直接回调给小程序端,不需要弹窗询问了
        if (reqScopeClone.isEmpty()) {
            // The result carries only the merged stored answers; for example, two stored grants
            // and one stored denial give allow false.
            val result = ScopeRequestChainResult()
            result.allow = param.allow
            param.chainCallback?.onRequestDone(result)
            return
        }

        // Rewrites the request in place so the next node only sees the scopes that are left.
        param.scopeRequest.requestScopeList.clear()
        param.scopeRequest.requestScopeList.addAll(reqScopeClone)
        getNextNode()?.process(param)

    }

}
