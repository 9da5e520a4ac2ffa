package com.syvonix.lib.applet.db.entity

/**
 * Extra settings kept for one applet (for example its debug switch), by applet id.
 */
data class FinAppletExtInfo(var id: String = "", var value: String? = null)
