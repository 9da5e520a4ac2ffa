package com.syvonix.lib.applet.db.entity

/**
 * A certificate the store gave for one of an applet's domains, and whether it has expired.
 */
data class DomainCrt(var domain: String? = null, var crt: String? = null, var expired: Boolean = false)
