package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The WeChat login links the store gives for an applet.
 */
data class WechatLoginInfo(
    @SerializedName("wechatOriginId") var wechatOriginId: String? = null,
    @SerializedName("profileUrl") var profileUrl: String? = null,
    @SerializedName("phoneUrl") var phoneUrl: String? = null
) : Serializable
