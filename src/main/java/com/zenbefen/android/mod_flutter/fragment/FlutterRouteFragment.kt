/*
 * Builds a FlutterBoost fragment for a route string using the cached engine. It also carries a
 * flag that the hosting code can set and read.
 */
package com.zenbefen.android.mod_flutter.fragment

import com.idlefish.flutterboost.containers.FlutterBoostFragment
import app.route.RouteAliases

/**
 * Fragment container of a Flutter route; routeVisible tells whether it is a page of the tab bar.
 */
open class FlutterRouteFragment : FlutterBoostFragment() {

    /**
     * False until setRouteVisible is called; newInstance does not set it.
     */
    private var routeVisible = false

    fun setRouteVisible(visible: Boolean) {
        routeVisible = visible
    }

    fun getRouteVisible(): Boolean = routeVisible

    companion object {
        /**
         * The route's host is the page sign and its query the custom parameters; the page name is
         * the url the Flutter side opens.
         */
        fun newInstance(route: String): FlutterRouteFragment {
            // The Flutter page receives these two entries as its url parameters.
            val params = mutableMapOf<String, Any?>()
            params["hmas_page_sign"] = RouteAliases.getHostName(route)
            params["hmas_page_custom_parameter"] = RouteAliases.parseRouteParams(route)
            // The builder creates an instance of the class it is given, so the cast to
            // FlutterRouteFragment holds.
            return FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterRouteFragment::class.java)
                .url(RouteAliases.getPageName(route))
                .urlParams(params)
                .build() as FlutterRouteFragment
        }
    }
}
