/*
 * Checks a name against the extension manager's white list for the host's app id. If the manager
 * isn't an ExtensionApiManagerImpl, or it has no list for that id, every name is allowed.
 */
package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.impl.ExtensionApiManagerImpl

/**
 * Whether an applet may call a host API: a local applet only the APIs on its white list (when it
 * has one), any other applet every registered API.
 */
class ApiChecker(private val host: Host) {

    fun isAllowed(apiName: String): Boolean {
        val manager = FinAppClient.extensionApiManager as? ExtensionApiManagerImpl ?: return true
        val whiteList = manager.getLocalAppletApiWhiteList(host.appId) ?: return true
        return whiteList.contains(apiName)
    }
}
