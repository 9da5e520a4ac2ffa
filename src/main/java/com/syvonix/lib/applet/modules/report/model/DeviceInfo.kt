package com.syvonix.lib.applet.modules.report.model

/**
 * The device a report comes from.
 */
data class DeviceInfo(
    val deviceId: String,
    val platform: String,
    val osVersion: String,
    val brand: String,
    val model: String,
    val screen: String
)
