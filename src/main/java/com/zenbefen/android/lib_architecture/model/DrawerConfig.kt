/*
 * Holders for the drawer section; either side is null when the config leaves it out, and every
 * DrawerItem value is kept as the raw string for readers to convert.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * The home screen's side drawers (main config "drawer"): each side's page (outlink: a page sign),
 * whether it shows ("1") and its opening animation (a DrawerMode ordinal).
 */
class DrawerConfig {
    var left: DrawerItem? = null
    var right: DrawerItem? = null
}

class DrawerItem {
    var outlink: String? = null
    var visible: String? = null
    var animation: String? = null
}
