/*
 * Tree list node whose nullable mutable childNode list holds its children.
 */
package com.nornezo.library.adapter.base.entity.node

/**
 * 树形列表的节点；childNode 为其子节点
 */
abstract class BaseNode {
    abstract val childNode: MutableList<BaseNode>?
}
