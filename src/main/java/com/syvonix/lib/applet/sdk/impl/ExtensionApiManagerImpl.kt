/*
 * Registry of host APIs keyed by name, plus white lists per applet; every method locks the
 * instance, and readers get a copy taken under the lock.
 */
package com.syvonix.lib.applet.sdk.impl

import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.sdk.api.IExtensionApiManager

/**
 * Keeps the host's registered APIs by each name they answer, and the white lists of local applets.
 */
internal class ExtensionApiManagerImpl : IExtensionApiManager {

    private val apis = LinkedHashMap<String, IApi>()

    private val whiteLists = HashMap<String, List<String>>()

    @Synchronized
    override fun registerApi(api: IApi) {
        // One object may answer several names; a name already taken moves to the new object, and a
        // null list registers nothing.
        api.apis()?.forEach { name -> apis[name] = api }
    }

    @Synchronized
    override fun unregisterApi(api: IApi) {
        // Removes every name still pointing at this very object; a name since taken over by
        // another object stays.
        apis.values.removeAll { it === api }
    }

    @Synchronized
    override fun getRegisteredApis(): Map<String, IApi> = LinkedHashMap(apis)

    @Synchronized
    override fun setLocalAppletApiWhiteList(appId: String, apiWhiteList: List<String>?) {
        if (apiWhiteList == null) {
            whiteLists.remove(appId)
        } else {
            whiteLists[appId] = apiWhiteList
        }
    }

    @Synchronized
    fun getLocalAppletApiWhiteList(appId: String): List<String>? = whiteLists[appId]
}
