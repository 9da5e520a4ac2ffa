package com.zenbefen.android.lib_architecture.model

/**
 * Device facts sent with the public parameters.
 */
data class DeviceInfo(val sdkVersion: String)
