/*
 * Lets a data item report its own layout type as an Int.
 */
package com.nornezo.library.adapter.base.entity

/**
 * 多布局列表项：itemType 决定所用的布局
 */
interface MultiItemEntity {
    val itemType: Int
}
