/*
 * Base for chain nodes. Each node holds a link to its successor and either finishes the request
 * through the callback or hands the same param onward.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain.node

import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult

/**
 *  scope请求链节点:
 *   1. process(param) 抽象方法, 处理具体scope逻辑的执行
 *   2. setNextNode() 设置下一个节点去执行
 *
 */
abstract class AbsScopeChainNode() {

    private var next: AbsScopeChainNode? = null

    abstract fun process(param: ScopeRequestChainParam)

    fun getNextNode(): AbsScopeChainNode? = next

    fun callbackOrNext(param: ScopeRequestChainParam, result: ScopeRequestChainResult) {
        // If a next node exists it runs and result is dropped; the callback fires only from the
        // last node.
        getNextNode()?.process(param) ?: param.chainCallback?.onRequestDone(result)
    }

    internal fun setNextNode(value: AbsScopeChainNode) {
        // Recurses down to the last node, so appending costs one step per node already in the
        // chain.
        this.getNextNode()?.setNextNode(value) ?: run { this.next = value }
    }

}
