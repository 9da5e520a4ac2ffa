package com.syvonix.lib.applet.ipc

/**
 * What an applet process tells the main process when its applet is created.
 */
data class AppCreateData(
    val processId: Int,
    val taskId: Int,
    val sessionId: String?,
    val codeId: String?,
    val appId: String,
    val appType: String,
    val appVersion: String,
    val md5: String,
    val storeName: String,
    val frameworkVersion: String,
    val isForeground: Boolean,
    val isRestarted: Boolean,
    val fromAppId: String?,
    val isRunningBackgroundTasks: Boolean,
    val appOpenTime: Long
)
