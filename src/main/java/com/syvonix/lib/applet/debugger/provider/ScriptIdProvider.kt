/*
 * Exposes loaded script ids as a read-only collection, possibly empty.
 */
package com.syvonix.lib.applet.debugger.provider

/**
 * Gives the debugger the ids of the scripts an engine has loaded.
 */
interface ScriptIdProvider {
    val scriptIds: Collection<String>
}
