/*
 * Builds a singly linked list of chain nodes and starts processing at its head.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain

import com.syvonix.lib.applet.modules.applet_scope.chain.node.AbsScopeChainNode

/**
 *  因scope权限请求时较为复杂, 需要经历多个判断节点, 构建一个链式调用次序
 *
 */
class ScopeRequestChainProcessor() {

    private var firstNode: AbsScopeChainNode? = null

    fun addNode(node: AbsScopeChainNode) {
        // The first node added becomes the head; each later node is appended at the tail through
        // the head.
        firstNode?.setNextNode(node) ?: run { firstNode = node }
    }

    fun start(param: ScopeRequestChainParam) {
        // With no nodes added, nothing runs and no callback fires.
        firstNode?.process(param)
    }

}
