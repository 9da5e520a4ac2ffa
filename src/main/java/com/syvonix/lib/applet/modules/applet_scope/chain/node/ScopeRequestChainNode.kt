/*
 * Walks the user through one permission dialog per requested scope, in order, and reports a single
 * combined result down the chain. process builds an AppletScopeDialogHelper for each scope and
 * shares one iterator among all of their callbacks. Each dialog's allow callback advances that
 * iterator to show the next dialog, so only one dialog is open at a time. When the iterator runs
 * out, the ANDed outcome is passed to callbackOrNext. When pre-requesting is on, a refused
 * preRequestAuth for any scope ends the sequence at once with allow = false.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain.node

import com.syvonix.lib.applet.modules.applet_scope.AppletScopeDialogHelper
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult

class ScopeRequestChainNode : AbsScopeChainNode() {

    /**
     * When true, every dialog (the first included) waits for scopeManager.preRequestAuth on its
     * own scope before showing; a false answer skips the remaining scopes.
     */
    var enablePreRequest: Boolean = true

    override fun process(param: ScopeRequestChainParam) {
        val iterators = param.scopeRequest.requestScopeList.map {
            AppletScopeDialogHelper(
                param.activity, param.finAppInfo, param.finAppConfig, param.scopeManager, it, null
            )
        }
        // This single iterator is captured by every helper's callback, so advancing it from one
        // callback decides which helper the next callback shows.
        val iterator = iterators.iterator()
        // All callbacks are attached before the first dialog is shown, so no answer can arrive
        // unhandled.
        iterators.map {
            setScopeDialogCallback(param, it, iterator)
        }
        // requestScopeList must be non-empty here, since next() on an empty iterator throws
        // NoSuchElementException.
        val first = iterator.next()
        if (!enablePreRequest) {
            first.show()
        } else {
            param.scopeManager.preRequestAuth(arrayOf(first.scopeString)) {
                if (it) {
                    first.show()
                } else {
                    callbackOrNext(param, ScopeRequestChainResult().apply {
                        allow = false
                    })
                }
            }
        }
    }

    private fun setScopeDialogCallback(
        param: ScopeRequestChainParam,
        helper: AppletScopeDialogHelper,
        iterator: Iterator<AppletScopeDialogHelper>
    ) {
        helper.setRequestCallback(object : AppletScopeRequestCallback {
            override fun allow(allowed: Boolean) {
                // Any single refusal sticks: for scopes A, B and C answered allow, deny, allow,
                // param.allow ends up false.
                param.allow = param.allow && allowed
                if (iterator.hasNext()) {
                    val next = iterator.next()
                    if (!enablePreRequest) {
                        next.show()
                    } else {
                        param.scopeManager.preRequestAuth(arrayOf(next.scopeString)) {
                            if (it) {
                                next.show()
                            } else {
                                callbackOrNext(param, ScopeRequestChainResult().apply {
                                    allow = false
                                })
                            }
                        }
                    }
                } else {
                    callbackOrNext(param, ScopeRequestChainResult().apply {
                        allow = param.allow
                    })
                }
            }
        })
    }

    companion object {
        private const val TAG = "ScopeRequestChainNode"
    }
}
