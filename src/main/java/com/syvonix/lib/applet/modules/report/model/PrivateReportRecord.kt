package com.syvonix.lib.applet.modules.report.model

/**
 * One report to a store's APM server: app, device, the events and when it was made.
 */
data class PrivateReportRecord(
    val app: AppInfo,
    val device: DeviceInfo,
    val events: List<Event<*>>,
    val reportTime: Long,
    val apmExtendInfo: Map<String, String>
)
