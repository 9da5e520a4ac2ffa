package com.syvonix.lib.applet.db.entity

/**
 * An applet's privacy settings as its store gave them, kept per applet.
 */
data class PrivacySetting(
    var appId: String = "",
    var privacySettingType: Int = 0,
    var customDocName: String? = null,
    var customDocUrl: String? = null
)
