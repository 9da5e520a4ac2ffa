package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * One applet in a store list (search, favourites): its id, name, logo, description and version.
 */
data class AppletListItem(
    @SerializedName("appId") val appId: String,
    @SerializedName("name") val name: String?,
    @SerializedName("logo") val logo: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("version") val version: String?
)
