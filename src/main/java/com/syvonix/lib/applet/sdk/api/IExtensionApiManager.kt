/*
 * Registry contract for host APIs, with a per-applet white list for local applets.
 */
package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.interfaces.IApi

/**
 * The host's own APIs that applets may call, by name; a local applet may be held to a white list.
 */
interface IExtensionApiManager {

    fun registerApi(api: IApi)

    fun unregisterApi(api: IApi)

    fun getRegisteredApis(): Map<String, IApi>

    fun setLocalAppletApiWhiteList(appId: String, apiWhiteList: List<String>?)
}
