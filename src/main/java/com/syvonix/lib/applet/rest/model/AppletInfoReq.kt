/*
 * Defines the signed request bodies for fetching an applet release, one version of it, or its gray
 * release. Each one sets sign from BaseReq's timestamp and uuid plus its own key fields. These are
 * passed to ApiSigner as key=value parts in alphabetical key order, and any field left out of the
 * parts goes unsigned.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.net2.ApiSigner

/**
 * Asks the store for an applet's release by its code id: the server it is asked on, the code id,
 * the versions wanted, the user extras ([AppletInfoReqExt]) and the applet type.
 */
data class AppletInfoReq(
    @SerializedName("apiServer") val apiServer: String?,
    @SerializedName("codeId") val codeId: String,
    @SerializedName("apiVersion") val apiVersion: List<String>,
    @SerializedName("apiVersionExt") val apiVersionExt: List<AppletInfoReqExt>,
    @SerializedName("appType") val appType: String?
) : BaseReq() {
    /**
     * apiServer, apiVersion, apiVersionExt and appType are sent but not signed.
     */
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        sign = ApiSigner.sign(sdkSecret, encryptionType, "codeId=$codeId", "timestamp=$timestamp", "uuid=$uuid")
    }
}

/** One extra of an applet info request (the user id, plain or encrypted). */
data class AppletInfoReqExt(
    @SerializedName("key") var key: String,
    @SerializedName("value") var value: Any?
)

/** Asks the store for one version (sequence) of an applet, for a user. */
data class AppletInfoVersionReq(
    @SerializedName("appId") val appId: String,
    @SerializedName("sequence") val sequence: Int,
    @SerializedName("userId") val userId: String?
) : BaseReq() {
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // A null userId is signed as an empty value, userId= with nothing after it.
        sign = ApiSigner.sign(sdkSecret, encryptionType, "appId=$appId", "sequence=$sequence",
            "timestamp=$timestamp", "userId=${userId.orEmpty()}", "uuid=$uuid")
    }
}

/**
 * Asks the store which release of an applet a user gets under its gray (staged) rules: the rule
 * values of the user ([apiVersionExt]) and an extra part.
 */
data class GrayAppletVersionReq(
    @SerializedName("appId") val appId: String,
    @SerializedName("apiVersionExt") val apiVersionExt: List<GrayAppletVersionConfig>,
    @SerializedName("exp") val exp: Exp
) : BaseReq() {
    /**
     * In this form the rule list is sent but not signed.
     */
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        sign = ApiSigner.sign(sdkSecret, encryptionType, "appId=$appId", "timestamp=$timestamp", "uuid=$uuid")
    }

    /** The signature the encrypted form of the request carries: over the rule values as well. */
    fun generateSignV2(sdkSecret: String, encryptionType: String) {
        // The rule list enters the signature as its JSON text, built at signing time with the
        // shared gSon instance.
        sign = ApiSigner.sign(sdkSecret, encryptionType, "apiVersionExt=${gSonExt()}", "appId=$appId",
            "timestamp=$timestamp", "uuid=$uuid")
    }

    private fun gSonExt(): String = com.syvonix.lib.applet.modules.common.gSon.toJson(apiVersionExt)
}

/** The extra part of a gray version request; the store reads none of it yet. */
class Exp
