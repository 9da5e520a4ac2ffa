/*
 * Describes a tab page; transitionType is only a constructor parameter, copied into the mutable
 * pageTransition, so it defaults to tab.
 */
package com.zenbefen.android.lib_architecture.model

import com.zenbefen.android.lib_base.constants.PageTransitionType

/**
 * A page the tab bar shows: its Flutter page name, config sign, parameters and transition.
 */
class PageInfo(
    var pageName: String,
    var sign: String,
    var pageParam: Map<String, Any?>? = null,
    transitionType: PageTransitionType = PageTransitionType.tab,
    var url: String? = null
) {
    var pageTransition: PageTransitionType = transitionType
    /**
     * Read from url on each access, so setting url changes it.
     */
    val outlink: String?
        get() = url
}
