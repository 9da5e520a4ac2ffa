package com.nornezo.cbn.base.staistic.entity

import java.io.Serializable

/**
 * 页面统计信息：页面类型、名称、是否上报及附加参数
 */
class PageInfoEntity(
    var pageType: String? = null,
    var pageName: String? = null,
    var canReport: Boolean = true,
    var args: MutableMap<String, String>? = null
) : Serializable
