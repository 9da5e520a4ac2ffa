package com.syvonix.lib.applet.modules.report.model

/**
 * The host app and SDK a report comes from.
 */
data class AppInfo(
    val appName: String,
    val appVersion: String,
    val appVersionCode: String,
    val sdkVersion: String,
    val sdkKey: String?,
    val sdkId: String?
)
