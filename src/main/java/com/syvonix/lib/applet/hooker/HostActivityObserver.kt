/*
 * Activity observer that, on create, installs itself as the AppHost's host event listener; its
 * onPageLoaded callback does nothing.
 */
package com.syvonix.lib.applet.hooker

import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.TabBarPage

internal open class HostActivityObserver(private val appHost: AppHost) : ActivityObserver(appHost.activity),
    Host.HostEventListener {

    override fun onCreate() {
        appHost.setHostEventListener(this)
    }

    override fun onPageLoaded(path: String?, appPage: TabBarPage) {
        // Do nothing...
    }
}
