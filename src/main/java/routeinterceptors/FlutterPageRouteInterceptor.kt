/*
 * Pushes f_-named pages of valid hmas routes through FlutterBoost, packing the route's parameters
 * and sign into the page parameters.
 */
package routeinterceptors

import android.content.Context
import app.route.RouteAliases
import app.router.RouteInterceptor
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

/**
 * Flutter pages: hmas://sign/f_page?a=1 is pushed through FlutterBoost by its page name, with the
 * sign and the route's parameters as the page's custom parameters. Needs FlutterBoost set up.
 */
class FlutterPageRouteInterceptor : RouteInterceptor {
    override fun intercept(route: String, context: Context, params: Map<String, Any>?): Boolean {
        if (!RouteAliases.isValidHmasRoute(route)) return false
        val normalized = RouteAliases.normalizeRoute(route)
        val pageName = RouteAliases.getPageName(normalized)
        if (!pageName.startsWith("f_")) return false
        // Before FlutterBoost is set up, the route falls through to the next stage.
        if (FlutterBoost.instance().plugin == null) return false
        val custom = HashMap<String, Any?>(RouteAliases.parseTypedParams(normalized))
        // Route params override typed params that have the same key.
        custom.putAll(RouteAliases.parseRouteParams(normalized))
        val pageParams = HashMap<String, Any>()
        params?.let { pageParams.putAll(it) }
        // These are set after the caller's params, so the two keys always hold the route's values.
        pageParams["hmas_page_custom_parameter"] = custom
        pageParams["hmas_page_sign"] = RouteAliases.getHostName(normalized)
        FlutterBoost.instance().open(
            FlutterBoostRouteOptions.Builder().pageName(pageName).params(pageParams).build()
        )
        // Always handled once it gets here; FlutterBoost is not asked whether the page exists.
        return true
    }
}
