/*
 * One page query for bound applets, with defaults of page 1, size 20, LISTED status and
 * containForbidden false.
 */
package com.syvonix.lib.applet.sdk.model

internal data class FetchBindAppletRequest(
    var apiServer: String,
    var appClass: String,
    val appStatus: AppletStatus = AppletStatus.LISTED,
    var containForbidden: Boolean = false,
    val pageNo: Int = 1,
    val pageSize: Int = 20
)
