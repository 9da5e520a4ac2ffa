package com.syvonix.lib.applet.db.entity

/**
 * A certificate the store gave for one of an applet's domains (of the applet [appId]), and whether it has expired.
 */
data class DomainCrt(var appId: String? = null, var domain: String? = null, var crt: String? = null, var expired: Boolean = false) {

    /** A copy to change without touching the kept entry (its fields are plain values). */
    fun deepCopy(): DomainCrt = copy()
}
