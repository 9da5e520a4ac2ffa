/*
 * Base for plug-in handlers bound to one Host. FinEventHelper picks handlers by comparing this
 * host, then calls invoke for page events or customInvoke for runtime calls.
 */
package com.syvonix.lib.applet.sdk.event.handler

import com.syvonix.lib.applet.main.host.Host

/**
 * A plug-in's side of the native component events of one applet (the map plug-in's
 * MapEventHandler): registered with ExtFinEventHelper, it answers the events FinEventHelper hands
 * it through the runtime's [FinEventHandler].
 */
abstract class ExtFinEventHandler(val host: Host) {

    abstract fun invoke(event: String, paramStr: String?, cbId: String?, runtime: FinEventHandler?)

    abstract fun customInvoke(event: String, obj: Any?, runtime: FinEventHandler?)
}
