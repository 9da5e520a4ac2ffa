/*
 * Abstract common parent for applet loaders, extending AbsFinAppletState with a Host.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state.AbsFinAppletState

internal abstract class AppletLoaderBase(host: Host) : AbsFinAppletState(host)
