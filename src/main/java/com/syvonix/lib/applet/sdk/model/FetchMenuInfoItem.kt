/*
 * One menu entry read through explicit SerializedName keys; every field is nullable, so a key
 * missing from the JSON leaves that property null.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

data class FetchMenuInfoItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("darkImage")
    val darkImage: String?,
    @SerializedName("isBuiltin")
    val isBuiltin: Boolean?
)
