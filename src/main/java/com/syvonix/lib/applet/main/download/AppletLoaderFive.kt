/*
 * Loader variant that only runs onCreate2 once during construction.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.main.host.Host

internal class AppletLoaderFive(host: Host) : AppletLoaderBase(host) {

    init {
        onCreate2()
    }
}
