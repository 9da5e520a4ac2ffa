package com.syvonix.lib.applet.config

/**
 * One running applet's configuration: which applet, from which store, on which base library. (The
 * applet's own app.json settings are read by the page side.)
 */
open class AppConfig(
    val appId: String,
    val finAppletStoreName: String,
    val frameworkVersion: String
) {
    /**
     * The domains the applet may reach.
     */
    var domains: List<String>? = null
}
