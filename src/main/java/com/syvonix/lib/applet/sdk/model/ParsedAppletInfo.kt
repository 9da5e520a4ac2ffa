package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * What a store reads out of a WeChat-style applet QR code: the applet and the page it points at.
 */
data class ParsedAppletInfo(
    @SerializedName("appId") val appId: String?,
    @SerializedName("path") val path: String?,
    @SerializedName("query") val query: String?
)
