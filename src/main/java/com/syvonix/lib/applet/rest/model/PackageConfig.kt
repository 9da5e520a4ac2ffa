package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

/**
 * @param isLazyLoading 是否懒加载
 * @param entryPagePath 入口页面路径
 */
data class PackageConfig(
    @SerializedName("isLazyLoading")
    val isLazyLoading: Boolean?,
    @SerializedName("entryPagePath")
    val entryPagePath: String?,
)
