package com.syvonix.lib.applet.db.entity

/**
 * Extra settings kept for one applet by applet id: its debug switch.
 */
data class FinAppletExtInfo(var id: String = "", var enableDebug: Boolean = false)
