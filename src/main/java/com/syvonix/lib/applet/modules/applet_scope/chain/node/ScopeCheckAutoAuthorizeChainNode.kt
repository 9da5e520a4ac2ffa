/*
 * When the global config turns on automatic authorization, every requested scope is set to ALLOW,
 * each one is saved through the scope manager, and the chain ends with a callback. Otherwise the
 * request passes to the next node untouched.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain.node

import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult

/**
 *  读取配置，开启自动授权时直接授权所有请求的scope并回调结果
 */
internal class ScopeCheckAutoAuthorizeChainNode : AbsScopeChainNode() {

    override fun process(param: ScopeRequestChainParam) {
        // Reads the global FinAppEnv config, not param.finAppConfig.
        if (!FinAppEnv.finAppConfig.isAppletAutoAuthorize) {
            getNextNode()?.process(param)
            return
        }
        param.scopeRequest.requestScopeList.forEach {
            it.status = AppletScopeBean.Status.ALLOW
            param.scopeManager.updateAppletScope(it)
        }
        val result = ScopeRequestChainResult()
        // Reports param.allow as earlier nodes left it. It may already be false even though every
        // scope here was set to ALLOW.
        result.allow = param.allow
        param.chainCallback?.onRequestDone(result)
    }

}
