/*
 * Holders for the advertisement answer; launch, inApp and float are typed Any? so each can hold
 * whatever shape was parsed, and readers must check that shape before use.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * Advertisement answer: the launch ads (one object or a list) and the in-app ad.
 */
class AdvertisementBean {
    var launch: Any? = null
    var inApp: Any? = null
    /** The floating ads on the home screen (one object or a list of AdFloat) and how they move. */
    var float: Any? = null
    var floatAnimateStyle: String? = null
    /** The in-app popup advertisement: its image and the link a tap opens. */
    var popup: AdPopup? = null
}

class AdPopup {
    var image: String? = null
    var link: String? = null
}
