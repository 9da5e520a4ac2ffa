package com.zenbefen.android.lib_architecture.model

/**
 * Guide pages shown on first start.
 */
class GuideConfig {
    var items: List<GuideItem> = emptyList()
}

class GuideItem {
    var bgImage: String? = null
    var contentImage: String? = null
    var margin: String = "0,0,0,0"
}
