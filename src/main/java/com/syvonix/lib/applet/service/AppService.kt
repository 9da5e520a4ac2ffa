/*
 * Shared view of the service layer that engines use to reach the host and to flag readiness.
 */
package com.syvonix.lib.applet.service

import com.syvonix.lib.applet.main.host.Host

/**
 * The applet's service layer as its JS engines see it: the host it runs for, and whether the JS
 * framework has reported ready (only the first ready event counts). [AppServiceView] runs it.
 */
interface AppService {
    val host: Host
    var serviceReady: Boolean
}
