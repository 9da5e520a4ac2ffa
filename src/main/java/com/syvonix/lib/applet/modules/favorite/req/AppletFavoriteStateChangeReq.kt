package com.syvonix.lib.applet.modules.favorite.req

import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.net2.ApiSigner
import com.syvonix.lib.applet.rest.model.BaseReq

/**
 * Adds an applet to, or removes it from, a user's favourites; the user goes by the encrypted id
 * when there is one.
 */
data class AppletFavoriteStateChangeReq(
    val appId: String,
    val userId: String?,
    val encryptedUserId: String?
) : BaseReq() {
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        sign = if (encryptedUserId.hasText()) {
            ApiSigner.sign(sdkSecret, encryptionType, "appId=$appId", "encryptedUserId=$encryptedUserId",
                "timestamp=$timestamp", "uuid=$uuid")
        } else {
            ApiSigner.sign(sdkSecret, encryptionType, "appId=$appId", "timestamp=$timestamp",
                "userId=$userId", "uuid=$uuid")
        }
    }
}
