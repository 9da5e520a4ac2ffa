/*
 * Holds one route's scheme and path, with optional sign, params and oriRoute.
 */
package com.zenbefen.android.lib_router.model

data class RouteBean(
    val scheme: String,
    val sign: String?,
    val path: String,
    val params: String?,
    val oriRoute: String?
)
