package com.syvonix.lib.applet.model

/**
 * Plain class, not data, so equality is by reference; updateTime defaults to zero and strings to
 * empty.
 */
class PrivacyInfo() {

    // 更新时间
    var updateTime: Long = 0

    // 默认协议名称
    var defaultPrivacyName: String = ""

    // 默认协议描述
    var defaultPrivacyContent: String = ""

    // 自定义协议名称
    var customPrivacyName: String = ""

    // 自定义协议 url
    var customPrivacyUrl: String = ""
}
