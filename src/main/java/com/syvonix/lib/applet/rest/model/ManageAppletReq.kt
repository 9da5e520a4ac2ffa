/*
 * Signed requests for the applets a user manages and for their versions. Both sign only appId,
 * timestamp and uuid, in that key order.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.net2.ApiSigner

/** Asks the store for the versions of an applet the user manages ([hosts]: api server and user id). */
data class GetAppletVersionListReq(
    @SerializedName("appId") val appId: String,
    @SerializedName("hosts") val hosts: List<AppletInfoReqExt>
) : BaseReq() {
    /**
     * hosts are sent but not signed.
     */
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        sign = ApiSigner.sign(sdkSecret, encryptionType, "appId=$appId", "timestamp=$timestamp", "uuid=$uuid")
    }
}

/** Asks the store for the applets the user manages, from the applet [appId]. */
data class GetUserManageAppletListReq(
    @SerializedName("appId") val appId: String,
    @SerializedName("hosts") val hosts: List<AppletInfoReqExt>
) : BaseReq() {
    /**
     * Signs the same parts as GetAppletVersionListReq, so hosts stay unsigned here as well.
     */
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        sign = ApiSigner.sign(sdkSecret, encryptionType, "appId=$appId", "timestamp=$timestamp", "uuid=$uuid")
    }
}
