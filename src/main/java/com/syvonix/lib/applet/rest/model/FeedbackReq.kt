package com.syvonix.lib.applet.rest.model

/**
 * 反馈请求
 * @param type 反馈类型
 * @param subType 反馈子类型
 * @param desc 描述
 * @param screenShot 截屏
 * @param appId 小程序id
 * @param appName 小程序名称
 * @param appVersion 小程序版本
 * @param sdkVersion sdk版本
 * @param sysType 系统类型
 * @param deviceBrand 设备品牌
 * @param deviceModel 设备型号
 * @param contactWay 联系方式
 * @param xLog 日志
 */
data class FeedbackReq(
    val type: String = "",
    val subType: String = "",
    val desc: String = "",
    val screenShot: String = "",
    val appId: String = "",
    val appName: String = "",
    val bindName: String = "",
    val appVersion: String = "",
    val sdkVersion: String = "",
    val sysType: String = "",
    val deviceBrand: String = "",
    val deviceModel: String = "",
    val contactWay: String = "",
    val xLog: String = ""
)
