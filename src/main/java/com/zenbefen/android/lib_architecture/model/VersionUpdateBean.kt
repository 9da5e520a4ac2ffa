package com.zenbefen.android.lib_architecture.model

/**
 * Answer of the version check.
 */
class VersionUpdateBean {
    var error_code: Int = 0
    var result: VersionResult? = null
}

/**
 * A newer version: its number, notes, download address and how the update is offered.
 */
class VersionResult : java.io.Serializable {
    var version: String = ""
    var content: String = ""
    var download_url: String = ""
    var inner_update: Any? = null
    var upgrade_mode: String? = null
    /** "1" when this version is newer than the installed one. */
    var is_update: String? = null
}
