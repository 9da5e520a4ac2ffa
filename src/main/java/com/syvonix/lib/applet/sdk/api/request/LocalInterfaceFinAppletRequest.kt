/*
 * Builder-style request for starting one applet, identified by appId, through a local interface.
 * It collects start parameters, a force-update flag, extra data, debug info and an applet type.
 * Each setter stores its value and returns the same instance, so calls can be chained before
 * toFinAppInfo. toFinAppInfo assigns the current values into the FinAppInfo it returns, so setters
 * called afterwards do not change that object.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.DebugInfo
import com.syvonix.lib.applet.modules.store.FinAppletType

class LocalInterfaceFinAppletRequest(val apiServer: String, val appId: String) : IFinAppletRequest() {

    var startParams: FinAppInfo.StartParams? = null
        private set
    var forceUpdate = false
        private set
    var extraData: Map<String, Any>? = null
        private set
    var debugInfo: DebugInfo? = null
        private set
    /**
     * Defaults to RELEASE, so a request built without setAppType puts RELEASE's value into
     * FinAppInfo.appType.
     */
    var appType: FinAppletType = FinAppletType.RELEASE
        private set

    /**
     * Fixed for this class; toFinAppInfo writes its enum name into requestType.
     */
    override val type: IFinAppletRequest.Type = IFinAppletRequest.Type.LOCAL_INTERFACE

    fun setStartParams(params: FinAppInfo.StartParams?): LocalInterfaceFinAppletRequest {
        startParams = params
        return this
    }

    fun setForceUpdate(forceUpdate: Boolean): LocalInterfaceFinAppletRequest {
        this.forceUpdate = forceUpdate
        return this
    }

    fun setExtraData(extraData: Map<String, Any>?): LocalInterfaceFinAppletRequest {
        this.extraData = extraData
        return this
    }

    fun setDebugInfo(debugInfo: DebugInfo): LocalInterfaceFinAppletRequest {
        this.debugInfo = debugInfo
        return this
    }

    fun setAppType(appType: FinAppletType): LocalInterfaceFinAppletRequest {
        this.appType = appType
        return this
    }

    override fun toFinAppInfo(): FinAppInfo {
        // Inside apply the receiver is the FinAppInfo, so the labeled this@ is needed to read the
        // request's own properties rather than the FinAppInfo fields of the same name.
        return super.toFinAppInfo().apply {
            this.appId = this@LocalInterfaceFinAppletRequest.appId
            this.requestType = this@LocalInterfaceFinAppletRequest.type.name
            this.appType = this@LocalInterfaceFinAppletRequest.appType.value
            this.startParams = this@LocalInterfaceFinAppletRequest.startParams
            this.forceUpdate = this@LocalInterfaceFinAppletRequest.forceUpdate
            this.extraData = this@LocalInterfaceFinAppletRequest.extraData
            this.debugInfo = this@LocalInterfaceFinAppletRequest.debugInfo
        }
    }
}
