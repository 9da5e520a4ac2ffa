/*
 * Receives the final outcome once a scope request chain finishes.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain

interface IScopeRequestChainCallback {
    fun onRequestDone(result: ScopeRequestChainResult)
}
