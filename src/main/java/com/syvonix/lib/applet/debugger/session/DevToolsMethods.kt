package com.syvonix.lib.applet.debugger.session

/**
 * Chrome DevTools protocol methods the debugger treats apart.
 */
object DevToolsMethods {

    /** The runtime method after which the page's execution context is sent to the debugger again. */
    fun runtimeMethodName(): String = "Runtime.enable"
}
