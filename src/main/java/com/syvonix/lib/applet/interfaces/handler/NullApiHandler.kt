/*
 * Base ApiHandler whose invokeSync returns null for any event and params unless a subclass
 * overrides it.
 */
package com.syvonix.lib.applet.interfaces.handler

open class NullApiHandler : ApiHandler {

    override fun invokeSync(event: String, params: String): String? {
        return null
    }

}
