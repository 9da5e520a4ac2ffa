/*
 * Holds one bound applet entry as read by Gson, with the raw displayStatus number turned into an
 * AppletStatus by getDisplayStatus; apiServer stays empty and a relative logo stays unprefixed
 * until setApiServer runs.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

internal data class FetchBindAppletInfo(
    val miniAppId: String,
    val name: String,
    val appClass: String,
    @SerializedName("displayStatus")
    private var tmpStatus: Int,
    val desc: String,
    val detailDesc: String,
    var logo: String,
    val isForbidden: Boolean
) {
    /**
     * 按序号取与 displayStatus 对应的小程序状态，无匹配时返回 null
     */
    fun getDisplayStatus(): AppletStatus? {
        return AppletStatus.values().firstOrNull { it.ordinal == tmpStatus }
    }

    var apiServer = ""
        private set

    internal fun setApiServer(value: String) {
        apiServer = if (value.endsWith("/")) {
            value.substring(0, value.length - 1)
        } else {
            value
        }
        // Logos already starting with http are kept unchanged.
        if (!logo.startsWith("http")) {
            logo = "${apiServer}${logo}"
        }
    }
}
