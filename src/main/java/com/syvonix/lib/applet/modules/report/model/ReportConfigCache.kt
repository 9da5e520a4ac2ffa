package com.syvonix.lib.applet.modules.report.model

import com.syvonix.lib.applet.modules.common.gSon

/**
 * The store's report settings as kept (intervals in milliseconds, sizes in bytes) and when they were
 * fetched (-1: never).
 */
data class ReportConfigCache(
    val reportable: Boolean,
    val reportCountThreshold: Int,
    val reportInterval: Long,
    val reportMsgSizeThreshold: Int,
    val reportMsgTypes: List<String>,
    val cacheTime: Long
) {
    fun toJson(): String = gSon.toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String?): ReportConfigCache? {
            if (json.isNullOrBlank()) return null
            return try {
                gSon.fromJson(json, ReportConfigCache::class.java)?.takeIf {
                    @Suppress("SENSELESS_COMPARISON")
                    it.reportMsgTypes != null
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
