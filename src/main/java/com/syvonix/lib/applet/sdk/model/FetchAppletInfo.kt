/*
 * Gson model of fetched applet details, with JSON keys mapped by SerializedName imported as
 * JsonKey. Nested lists hold the other fetch models for packages, menu items and APIs. extInfo
 * stays a raw JsonObject, so its contents are read later without a typed schema.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.JsonObject

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only appId is declared non-null, but Gson fills fields by reflection and does not enforce Kotlin
 * nullability, so a response missing appId can still leave it null at runtime.
 */
public data class FetchAppletInfo(
    @JsonKey("appId")
    public val appId: String,

    @JsonKey("appName")
    public val appName: String?,

    @JsonKey("appDescription")
    public val appDescription: String?,

    @JsonKey("fileMd5")
    public val fileMd5: String?,

    @JsonKey("packages")
    public val packages: List<FetchPackage>?,

    @JsonKey("ftpkgUrl")
    public val ftpkgUrl: String?,

    @JsonKey("ftpkgSha256")
    public val ftpkgSha256: String?,

    @JsonKey("packageConfig")
    public val packageConfig: FetchPackageConfig?,

    @JsonKey("versionDescription")
    public val versionDescription: String?,

    @JsonKey("whiteListDomains")
    public val whiteListDomains: List<String>?,

    @JsonKey("blackListDomains")
    public val blackListDomains: List<String>?,

    @JsonKey("menuInfo")
    public val menuInfo: List<FetchMenuInfoItem>?,

    @JsonKey("apiInfo")
    public val apiInfo:List<FetchApi>?,

    @JsonKey("appVersion")
    public val appVersion: String?,

    @JsonKey("logo")
    public val logo: String?,

    @JsonKey("groupName")
    public val groupName: String?,

    @JsonKey("inGrayRelease")
    public val inGrayRelease: Boolean?,

    @JsonKey("wechatLoginInfo")
    public val wechatLoginInfo: FetchWechatLoginInfo?,

    @JsonKey("appTag")
    public val appTag: List<String>?,

    @JsonKey("extInfo")
    public val extInfo: JsonObject?,

    @JsonKey("projectType")
    public val projectType: Int?,

    @JsonKey("preFetchUrl")
    public val preFetchUrl: String?,

    @JsonKey("backgroundFetchUrl")
    public val backgroundFetchUrl: String?,
)
