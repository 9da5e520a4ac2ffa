package com.syvonix.lib.applet.sdk.model

/**
 * A search of one store's applets by words.
 */
data class SearchAppletRequest(val apiServer: String, val text: String)
