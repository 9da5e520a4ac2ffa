package com.zenbefen.android.lib_hogeview.model

/**
 * 渲染元素坐标信息
 */
data class Position(
    val height: String?,
    val left: String?,
    val top: String?,
    val width: String?
)
