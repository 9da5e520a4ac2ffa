package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

/**
 * The store's report settings as it sends them (interval in seconds, size in kilobytes); absent
 * values keep the earlier ones.
 */
data class ReportConfig(
    @SerializedName("reportable") val reportable: Boolean? = null,
    @SerializedName("reportCountThreshold") val reportCountThreshold: Int? = null,
    @SerializedName("reportInterval") val reportInterval: Long? = null,
    @SerializedName("reportMsgSizeThreshold") val reportMsgSizeThreshold: Int? = null,
    @SerializedName("reportMsgTypes") val reportMsgTypes: List<String>? = null
)
