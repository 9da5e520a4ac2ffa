/*
 * Holders for the tab bar; base starts as a default TabbarBase with height 49 and items as an
 * empty list, so a bar missing them still reads defaults. Items carry their own fields as strings
 * and flags for readers to interpret.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * The tab bar: its look (base), its items, and alternative styles by sign.
 */
class Tabbar {
    var sign: String = ""
    var base: TabbarBase = TabbarBase()
    var items: MutableList<Item> = ArrayList()
    /**
     * Maps a sign to a whole alternative Tabbar, which has its own base, items and others, so
     * alternatives may nest further.
     */
    var others: Map<String, Tabbar> = emptyMap()
}

class TabbarBase {
    var height: Int = 49
    var bumpHeight: Int = 0
    var selectBump: Int = 0
    var style: String = ""
    var startSign: String? = null
    var background: TabbarBackground? = null
}

/**
 * The bar's background: a drawable by name (image, or androidImage for the bump) or a colour.
 */
class TabbarBackground {
    var image: String? = null
    var color: String? = null
    var androidImage: String? = null
}

/**
 * One tab: the page config it shows (sign) or an outside link, and whether it hides in review.
 */
class Item {
    var sign: String = ""
    var title: String? = null
    var outlink: String? = null
    var pageTransition: String? = null
    /**
     * closeInAudit is an Int flag, 0 by default.
     */
    var closeInAudit: Int = 0
    var otherParamets: Map<String, Any?>? = null
    var icon: String? = null
    var selectedIcon: String? = null
    var name: String? = null
    var doubleTap: String? = null
}
