package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One rule of a gray (staged) release: a key and the value it matches.
 */
data class GrayAppletVersionConfig(
    @SerializedName("key") var key: String? = null,
    @SerializedName("value") var value: Any? = null
) : Serializable
