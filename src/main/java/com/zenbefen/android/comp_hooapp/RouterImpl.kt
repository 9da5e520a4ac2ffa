/*
 * Claims only the routes that RouteAliases recognizes as HooApp routes and passes them unchanged
 * to the HooSDK singleton; context and params go unused.
 */
package com.zenbefen.android.comp_hooapp

import android.content.Context
import app.route.RouteAliases
import app.router.RouteInterceptor
import com.zenbefen.hoosdk.framework.HooSDK

/**
 * Takes HooApp addresses (hooapp://, hooappdebug://) and opens them through HooSDK.
 */
class RouterImpl : RouteInterceptor {
    override fun intercept(route: String, context: Context, params: Map<String, Any>?): Boolean {
        // Returning false means the route is not handled here.
        if (!RouteAliases.isHooAppRoute(route)) return false
        HooSDK.getInstance().openHooApp(route)
        return true
    }
}
