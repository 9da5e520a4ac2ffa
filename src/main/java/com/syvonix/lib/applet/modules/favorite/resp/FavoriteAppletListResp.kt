package com.syvonix.lib.applet.modules.favorite.resp

import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.sdk.model.AppletListItem

/**
 * One page of a user's favourite applets, and how many there are in all.
 */
data class FavoriteAppletListResp(
    @SerializedName("list") val list: List<AppletListItem>?,
    @SerializedName("total") val total: Int
)
