package com.syvonix.lib.applet.rest.model

/**
 * @param [customDocName] 自定义协议名称
 * @param [customDocUrl] 自定义协议地址
 * @param [htmlStr] 隐私说明，html 格式
 * @param [updateTime] 最后更新时间
 */
data class PrivacyInfoRest(
    val htmlStr: String,
    val customDocName: String,
    val customDocUrl: String,
    val updateTime: Long
)
