/*
 * Holders for the guide section; each item's margin is one string of four comma-separated values,
 * all zero by default.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * Guide pages shown on first start.
 */
class GuideConfig {
    var items: List<GuideItem> = emptyList()
}

class GuideItem {
    var bgImage: String = ""
    var contentImage: String = ""
    var margin: String = "0,0,0,0"
}
