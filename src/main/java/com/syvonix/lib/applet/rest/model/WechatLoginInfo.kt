package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The WeChat login links the store gives for an applet.
 */
data class WechatLoginInfo(
    @SerializedName("wechatOriginId") var wechatOriginId: String? = null,
    @SerializedName("profileUrl") var profileUrl: String? = null,
    @SerializedName("phoneUrl") var phoneUrl: String? = null,
    @SerializedName("paymentUrl") var paymentUrl: String? = null,
    @SerializedName("extUrls") var extUrls: List<WeChatLoginInfoExtUrls>? = null
) : Serializable {

    /** A further page of the login: the field it fills and the page's URL. */
    data class WeChatLoginInfoExtUrls(
        @SerializedName("fieldName") var fieldName: String? = null,
        @SerializedName("pageUrl") var pageUrl: String? = null
    ) : Serializable
}
