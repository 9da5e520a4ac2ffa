package com.syvonix.lib.applet.rest.model

/**
 * The extra part of a report: the device it comes from.
 */
data class PrivateReportExp(val deviceId: String)
