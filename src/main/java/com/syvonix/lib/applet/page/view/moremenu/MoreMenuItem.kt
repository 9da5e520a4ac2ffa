package com.syvonix.lib.applet.page.view.moremenu

/**
 * An item a host adds to an applet's "more" menu: its id (given back on click), title and icon.
 */
data class MoreMenuItem @JvmOverloads constructor(
    val id: String,
    val title: String,
    val icon: String? = null,
    val isEnable: Boolean = true
)
