package com.syvonix.lib.applet.modules.favorite.resp

import com.google.gson.annotations.SerializedName

/**
 * The store's answer to adding or removing a favourite: the applet and its state now.
 */
data class AppletFavoriteStateChangeResp(
    @SerializedName("appId") val appId: String?,
    @SerializedName("isFavorite") val isFavorite: Boolean
)
