package com.syvonix.lib.applet.main.host

import android.view.View
import androidx.annotation.Keep

@Keep
fun View.findHostFromParent(): Host? {
    // The view itself is checked before its parent chain; null means no ancestor provides a host.
    if (this is Host.HostProvider) {
        return getHost()
    }
    var parent = parent
    while(parent != null) {
        if (parent is Host.HostProvider) {
            return parent.getHost()
        }
        parent = parent.parent
    }
    return null
}

/**
 * The classes a host app gives, by component type ("live-player", "live-pusher" or its own native view types), for
 * components the runtime has none of. The app registers none, so those components are not available.
 */
internal val hostComponentClassNames = HashMap<String, String>()

fun Host.getComponentClassNames(): Map<String, String>? = hostComponentClassNames
