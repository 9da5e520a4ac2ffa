package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * What a store answers for an applet QR code: the applet's start info, encrypted by the store.
 */
data class StartAppletDecryptRequest(
    @SerializedName("info") val info: String
)
