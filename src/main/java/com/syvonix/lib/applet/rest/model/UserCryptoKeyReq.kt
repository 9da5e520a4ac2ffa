/*
 * Builds a signed request for a user's crypto key, signing the app id, the timestamp and uuid from
 * the base request, and one user identifier.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.net2.ApiSigner as SignUtils
import com.syvonix.lib.applet.modules.ext.hasText

data class UserCryptoKeyReq(
    private val appId: String,
    private val userId: String?,
    private val encryptedUserId: String?
) : BaseReq() {
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // When the encrypted user id has text, it replaces the plain userId in the signed
        // parameters; otherwise userId is signed, even if null.
        if (encryptedUserId.hasText()) {
            // Keys stay in alphabetical order in both branches before being passed to the signer.
            val params = arrayOf(
                "appId=$appId",
                "encryptedUserId=$encryptedUserId",
                "timestamp=$timestamp",
                "uuid=$uuid"
            )
            sign = SignUtils.sign(sdkSecret, encryptionType, *params)
        } else {
            val params = arrayOf(
                "appId=$appId",
                "timestamp=$timestamp",
                "userId=$userId",
                "uuid=$uuid"
            )
            sign = SignUtils.sign(sdkSecret, encryptionType, *params)
        }

    }
}
