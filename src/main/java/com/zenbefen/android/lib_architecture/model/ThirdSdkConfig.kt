/*
 * Holds one SDK's keys; each field is null when the config leaves it out.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * Keys of one third-party SDK from the main config.
 */
class ThirdSdkConfig {
    var appId: String? = null
    var appKey: String? = null
    var appSecret: String? = null
    var redirectUrl: String? = null
}
