/*
 * Carries a start from an applet package on the device and turns it into FinAppInfo: toFinAppInfo
 * keeps what the base class builds, then overwrites the id, version, path, local flag and request
 * type, so these values always win.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * Start an applet from a package already on the device.
 */
class LocalFinAppletRequest(
    val apiServer: String,
    val appId: String,
    val appVersion: String,
    val appletPath: String,
    val frameworkPath: String? = null
) : IFinAppletRequest() {
    override val type: Type = Type.LOCAL

    var frameworkUseCache: Boolean = false
    var appApiWhiteList: List<String>? = null
    /**
     * Built from the constructor's appletPath, with no password and no cache choice until it is
     * replaced.
     */
    var applet: Applet? = Applet(appletPath)

    /**
     * The applet package: where it is, its password, and whether an unpacked copy may be reused.
     */
    class Applet(val appletPath: String?, val appletPassword: String? = null, val appletUseCache: Boolean? = null)

    override fun toFinAppInfo(): FinAppInfo {
        return super.toFinAppInfo().also {
            it.appId = appId
            it.appVersion = appVersion
            it.appPath = appletPath
            it.isLocalApplet = true
            it.requestType = type.name
        }
    }
}
