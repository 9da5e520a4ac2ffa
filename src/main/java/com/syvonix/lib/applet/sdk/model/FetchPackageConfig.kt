/*
 * Gson fills both nullable fields from same-named JSON keys, leaving either null when absent.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName as JsonKey

data class FetchPackageConfig(
    @field:JsonKey("isLazyLoading") val isLazyLoading: Boolean?,
    @field:JsonKey("entryPagePath") val entryPagePath: String?
)
