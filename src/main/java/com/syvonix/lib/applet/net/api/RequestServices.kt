/*
 * Looks up the DomainCrtApi in the ServiceLocator's root scope, through either scopeOf or
 * scopedOf. The RequestServices object only delegates to the two top-level functions.
 */
package com.syvonix.lib.applet.net.api

import com.syvonix.lib.applet.net2.ServiceLocator

internal fun obtainFinRequestService(): DomainCrtApi {
    return ServiceLocator.scopeOf(ServiceLocator.ROOT_SCOPE).get(DomainCrtApi::class.java)
}

internal fun obtainScopedFinRequestService(): DomainCrtApi {
    return ServiceLocator.scopedOf(ServiceLocator.ROOT_SCOPE).get(DomainCrtApi::class.java)
}

/** The two accessors under the name the download side calls them by. */
internal object RequestServices {
    /**
     * The fully qualified name makes the call reach the top-level function and not this member of
     * the same name.
     */
    fun obtainFinRequestService(): DomainCrtApi = com.syvonix.lib.applet.net.api.obtainFinRequestService()

    fun obtainScopedFinRequestService(): DomainCrtApi = com.syvonix.lib.applet.net.api.obtainScopedFinRequestService()
}
