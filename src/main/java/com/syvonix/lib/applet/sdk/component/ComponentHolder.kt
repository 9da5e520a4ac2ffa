/*
 * Wraps a created component view and forwards calls to the ComponentHost reached through its
 * hostContainer view; with no host found, onActivityResult does nothing.
 */
package com.syvonix.lib.applet.sdk.component

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.ComponentHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed

public class ComponentHolder(public val view: View) {

    public fun destroy() {
        val host = findHost()
        if (host != null) {
            // When the host's activity is finishing or destroyed, destroy returns here and leaves
            // the view attached to its parent.
            if (host.activity.isFinishingOrDestroyed()) return
            host.onDestroy()
            host.detachView()
        }
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun findHost(): ComponentHost? {
        // Null unless hostContainer exists, implements Host.HostProvider and yields a
        // ComponentHost.
        return ((view.findViewById<View>(R.id.hostContainer) as? Host.HostProvider)?.getHost() as? ComponentHost)
    }

    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        findHost()?.onActivityResult(requestCode, resultCode, data)
    }
}
