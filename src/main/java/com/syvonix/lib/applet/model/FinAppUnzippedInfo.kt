package com.syvonix.lib.applet.model

/**
 * What was last unzipped for an applet, so that the same package is not unzipped again.
 */
data class FinAppUnzippedInfo(
    val appId: String,
    val appType: String,
    val appVersion: String,
    val appMd5: String,
    val appFtpkgSha256: String,
    val isSubpackagesLoad: Boolean
)
