/*
 * A callback for named events, whose parameter map defaults to null.
 */
package com.syvonix.lib.applet.main.event

interface EventListener {
    fun onEvent(name: String, non: Boolean, params: Map<String, Any>? = null)
}
