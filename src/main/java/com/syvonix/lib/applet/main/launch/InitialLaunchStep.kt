/*
 * A launch state whose onCreate hook runs during construction, before the constructor returns.
 */
package com.syvonix.lib.applet.main.launch

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState

internal class InitialLaunchStep(host: Host) : AbsFinAppletState(host) {

    init {
        onCreate()
    }
}
