/*
 * Gson fills four strings plus an optional list of entries pairing fieldName with pageUrl.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Gson skips Kotlin null checks, so absent keys still leave these non-null strings null.
 */
data class FetchWechatLoginInfo(
    @field:JsonKey("wechatOriginId") val wechatOriginId: String,
    @field:JsonKey("profileUrl") val profileUrl: String,
    @field:JsonKey("phoneUrl") val phoneUrl: String,
    @field:JsonKey("paymentUrl") val paymentUrl: String,
    @field:JsonKey("extUrls") val extUrls: List<WeChatLoginInfoExtUrls>?

) {
    data class WeChatLoginInfoExtUrls(
        @field:JsonKey("fieldName") val fieldName: String,
        @field:JsonKey("pageUrl") val pageUrl: String
    )
}
