/*
 * Describes a start by applet id from a store and maps it into FinAppInfo, overwriting the base
 * class's id, sequence, type, start parameters and request type.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * Start by applet id from a store (apiServer; empty for the first store), optionally from offline packages.
 */
class RemoteFinAppletRequest(val apiServer: String, val appId: String) : IFinAppletRequest() {
    override val type: Type = Type.REMOTE

    var sequence: Int? = null
    var offlineLibraryPath: String? = null
    var offlineAppletPath: String? = null
    var startParams: FinAppInfo.StartParams? = null

    override fun toFinAppInfo(): FinAppInfo {
        return super.toFinAppInfo().also {
            it.appId = appId
            it.sequence = sequence ?: -1
            // A missing or negative sequence means release, otherwise review: null gives sequence
            // -1 and release, while 3 gives review.
            it.appType = if (sequence == null || sequence!! < 0) "release" else "review"
            it.startParams = startParams
            it.requestType = type.name
        }
    }
}
