package com.syvonix.lib.applet.db.entity

/**
 * An applet a user has opened, for the recently-used list: when it was last used and how often.
 */
data class UsedApplet(
    var id: String = "",
    var timeLastUsed: Long = 0,
    var numberUsed: Int = 0,
    var userId: String? = null
)
