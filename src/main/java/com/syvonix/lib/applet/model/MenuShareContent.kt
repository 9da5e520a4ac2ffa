/*
 * A mutable share payload whose fields all default to empty strings, so it can be created empty
 * and filled in later.
 */
package com.syvonix.lib.applet.model

/**
 * As a data class, equality and copy() cover every field, miniAppLink included.
 */
data class MenuShareContent(
        // 对接API地址
        var apiServer: String = "",
        // 小程序的appId
        var miniAppId: String = "",
        // 小程序名称
        var miniAppName: String = "",
        // 小程序描述
        var miniAppDesc: String = "",
        // 小程序logo
        var miniAppLogo: String = "",
        // 小程序页面路径
        var miniAppPath: String = "",
        // 小程序页面参数
        var miniAppQuery: String = "",
        var miniAppLink: String = ""
)
