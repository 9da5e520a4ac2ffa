/*
 * Holders for a floating button entry; active and action start as empty objects, so a bare entry
 * reads as empty values, and action.items stays a list of Any.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * A floating button from the main config: where it is active and the links it opens.
 */
class pageFloatingItem {
    var active: pageFloatingActive = pageFloatingActive()
    var action: pageFloatingAction = pageFloatingAction()
}

class pageFloatingActive {
    var activePage: String = ""
}

class pageFloatingAction {
    var items: List<Any> = emptyList()
}

class pageFloatingItemItem {
    var outlink: String = ""
    var icon: String = ""
}
