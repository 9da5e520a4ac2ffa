package com.syvonix.lib.applet.sdk.model

import serialization.JsonKey

/**
 * Both fields are nullable, so an absent key reads as null and callers must decide the default.
 */
data class FetchPackageConfig(
    @field:JsonKey("isLazyLoading") val isLazyLoading: Boolean?,
    @field:JsonKey("entryPagePath") val entryPagePath: String?
)
