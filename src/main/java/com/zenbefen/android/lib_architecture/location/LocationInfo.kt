package com.zenbefen.android.lib_architecture.location

/**
 * One location fix with its address parts.
 */
data class LocationInfo(
    val longitude: Double,
    val latitude: Double,
    val province: String?,
    val city: String?,
    val area: String?,
    val street: String?,
    val address: String,
    val district: String?
)
