/*
 * Loader state for updating whose init block runs the inherited onCreate2 when it is created.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.main.host.Host

internal class UpdateDownloadState constructor(host: Host) : AppletLoaderBase(host) {

    init {
        onCreate2()
    }
}
