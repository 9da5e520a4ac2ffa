/*
 * One page of bound applet entries plus the reported total count.
 */
package com.syvonix.lib.applet.sdk.model

internal data class FetchBindAppletResponse(
    val items: List<FetchBindAppletInfo>,
    val total: Int
)
