package com.syvonix.lib.applet.modules.favorite.resp

import com.google.gson.annotations.SerializedName

/**
 * Whether the user has the applet among the favourites.
 */
data class AppletFavoriteStateResp(
    @SerializedName("isFavorite") val isFavorite: Boolean
)
