package com.syvonix.lib.applet.model

import java.io.Serializable

/**
 * Remote-debug settings a start request may carry.
 */
data class DebugInfo(var url: String? = null, var token: String? = null) : Serializable
