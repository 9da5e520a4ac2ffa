/*
 * Builds the signed certificate query for one applet. It carries its own timestamp, uuid and sign
 * fields instead of extending BaseReq.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.net2.ApiSigner
import java.util.UUID

/**
 * Asks the store for the certificates of an applet's domains: for each domain the runtime already
 * holds, the digest of its certificate and whether it expired, so the store answers only the
 * entries that changed.
 */
data class DomainCrtReq(
    @SerializedName("appId") val appId: String,
    @SerializedName("domains") val domains: Map<String, ValidateDomainCrtValue>?
) {
    @SerializedName("timestamp")
    var timestamp: Long = System.currentTimeMillis()

    @SerializedName("uuid")
    var uuid: String = UUID.randomUUID().toString()

    @SerializedName("sign")
    var sign: String = ""

    fun generateSign(secret: String, cryptType: String) {
        // Null domains are signed as the JSON of an empty map. A request with no held domains
        // therefore signs domains={}, while the domains field itself stays null.
        sign = ApiSigner.sign(secret, cryptType, "appId=$appId", "domains=${gSon.toJson(domains.orEmpty())}",
            "timestamp=$timestamp", "uuid=$uuid")
    }
}

/** What the runtime holds for one domain: its certificate's digest and whether it expired. */
data class ValidateDomainCrtValue(
    @SerializedName("crt") val crt: String,
    @SerializedName("expired") val expired: Boolean
)

/** The store's answer (once opened): the changed certificates; a blank one removes its domain. */
data class DomainCrtListResp(
    @SerializedName("domains") val domains: List<Item>?
) {
    /**
     * Every field is nullable, so keys missing from the answer do not make parsing fail.
     */
    data class Item(
        @SerializedName("domain") val domain: String?,
        @SerializedName("crt") val crt: String?,
        @SerializedName("expired") val expired: Boolean?
    )
}
