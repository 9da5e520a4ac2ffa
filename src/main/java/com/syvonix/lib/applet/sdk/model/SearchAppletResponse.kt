package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * The applets of a store that match the search words, and how many there are.
 */
data class SearchAppletResponse(
    @SerializedName("list") val list: List<AppletListItem>?,
    @SerializedName("total") val total: Int
)
