/*
 * Carries the state that every chain node shares for one scope request. Nodes fold earlier grant
 * results into allow, and the node that ends the chain reports through chainCallback.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest

class ScopeRequestChainParam(
    val activity: FragmentActivity,
    val finAppInfo: FinAppInfo,
    val finAppConfig: FinAppConfig,
    val scopeManager: AppletScopeManager,
    val scopeRequest: ScopeRequest,
    var allow: Boolean = true
) {

    /**
     * While this is null, a node that ends the chain reports nothing.
     */
    var chainCallback: IScopeRequestChainCallback? = null

}
