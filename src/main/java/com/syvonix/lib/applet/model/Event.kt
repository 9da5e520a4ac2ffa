package com.syvonix.lib.applet.model

/**
 * One call of a JS API: its name, its parameters (JSON) and, for an asynchronous call, the id its
 * answer goes back under.
 */
class Event @JvmOverloads constructor(
    val name: String?,
    val params: String?,
    val callbackId: String? = null
)
