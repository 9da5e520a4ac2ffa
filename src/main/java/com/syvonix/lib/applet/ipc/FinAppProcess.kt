package com.syvonix.lib.applet.ipc

/**
 * A running applet. Applets run in the host's process here, so this is the applet's record in it:
 * which applet, from which store and on which base library.
 */
data class FinAppProcess(
    val appId: String,
    val codeId: String?,
    val appType: String?,
    val finStoreName: String?,
    val frameworkVersion: String?,
    val activityName: String
)
