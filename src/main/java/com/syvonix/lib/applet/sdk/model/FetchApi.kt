package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Gson model pairing an API name with its URL; both may be null.
 */
public data class FetchApi(
    @JsonKey("apiName")
    public val apiName: String?,

    @JsonKey("url")
    public val url: String?
)
