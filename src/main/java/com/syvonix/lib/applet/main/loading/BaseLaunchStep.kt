/*
 * Common abstract parent of the loading steps; it adds nothing to the host-bound applet state.
 */
package com.syvonix.lib.applet.main.loading

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState

internal abstract class BaseLaunchStep(host: Host) : AbsFinAppletState(host)
