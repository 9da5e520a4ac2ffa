/*
 * Uses reflection to detect whether a host's handler overrides a given method.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.sdk.api.AppletConfigHandler

/** What the host app's [AppletConfigHandler] does itself. */
object ConfigHandlerUtils {

    /** Whether [handler]'s class implements [method] itself rather than keeping the base handler's. */
    fun isMethodOpenInternal(handler: AppletConfigHandler?, method: String): Boolean {
        if (handler == null) return false
        // Class.methods lists public methods, inherited ones included. A match declared anywhere
        // but AppletConfigHandler counts as overridden.
        return handler.javaClass.methods.any { it.name == method && it.declaringClass != AppletConfigHandler::class.java }
    }
}
