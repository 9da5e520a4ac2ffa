package com.syvonix.lib.applet.modules.supervise.model

/**
 * What getSuperviseInfo reports about the device and the host app; the collector leaves blank what
 * the runtime does not read (hardware ids, location).
 */
data class SuperviseInfo(
    val system: String,
    val imei: String,
    val imsi: String,
    val deviceId: String,
    val mac: String,
    val oaid: String,
    val androidId: String,
    val iccid: String,
    val ip: String,
    val network: String,
    val longitude: String,
    val latitude: String,
    val appVersion: String,
    val appVersionCode: String,
    val bundleId: String
)
