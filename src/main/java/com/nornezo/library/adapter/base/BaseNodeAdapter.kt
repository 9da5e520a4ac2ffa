/*
 * Tree adapter that keeps its data as a flat list. It expands every node's children, depth first,
 * whenever the list is set.
 */
package com.nornezo.library.adapter.base

import com.nornezo.library.adapter.base.entity.node.BaseNode
import com.nornezo.library.adapter.base.provider.BaseNodeProvider

/**
 * 树形列表适配器：设置数据时把各节点的子节点展开为平铺列表
 */
abstract class BaseNodeAdapter @JvmOverloads constructor(nodeList: MutableList<BaseNode>? = null) :
    BaseProviderMultiAdapter<BaseNode>(null) {

    init {
        // A null or empty list leaves the data empty.
        if (!nodeList.isNullOrEmpty()) {
            data.addAll(flatData(nodeList))
        }
    }

    fun addNodeProvider(provider: BaseNodeProvider) {
        addItemProvider(provider)
    }

    override fun setNewInstance(list: MutableList<BaseNode>?) {
        // A null list becomes an empty one before flattening.
        super.setNewInstance(flatData(list ?: arrayListOf()))
    }

    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatData(list ?: arrayListOf()))
    }

    private fun flatData(list: Collection<BaseNode>): MutableList<BaseNode> {
        val newList = ArrayList<BaseNode>()
        // Pre-order: each node comes before its children. A with children B (whose child is C) and
        // D gives A, B, C, D. Null or empty child lists add nothing.
        for (element in list) {
            newList.add(element)
            element.childNode?.let {
                if (it.isNotEmpty()) newList.addAll(flatData(it))
            }
        }
        return newList
    }
}
