/*
 * Carries one package entry that Gson reads from JSON, each field bound to its same-named key.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every property is nullable, since missing keys stay null; only fileUrl can be reassigned.
 */
data class FetchPackage(
    @field:JsonKey("fileMd5") val fileMd5: String?,
    @field:JsonKey("fileUrl") var fileUrl: String?,
    @field:JsonKey("filename") val filename: String?,
    @field:JsonKey("ftpkgUrl") val ftpkgUrl: String?,
    @field:JsonKey("ftpkgSha256") val ftpkgSha256: String?,
    @field:JsonKey("independent") val independent: Boolean?,
    @field:JsonKey("name") val name: String?,
    @field:JsonKey("pages") val pages: List<String>?,
    @field:JsonKey("root") val root: String?
)
