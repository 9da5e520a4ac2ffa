/*
 * Picks which config the runtime uses: the applet side's FinAppEnv config once it is set up,
 * otherwise the host client's, which may be null.
 */
package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * The runtime config in force: the applet side's once it is set up, else the host's.
 */
object AppConfigHolder {

    @JvmStatic
    val config: FinAppConfig?
        get() = if (FinAppEnv.isInit()) FinAppEnv.finAppConfig else FinAppClient.finAppConfig
}
