package com.zenbefen.android.lib_architecture.model

/**
 * Advertisement answer: the launch ads (one object or a list) and the in-app ad.
 */
class AdvertisementBean {
    var launch: Any? = null
    var inApp: Any? = null
}
