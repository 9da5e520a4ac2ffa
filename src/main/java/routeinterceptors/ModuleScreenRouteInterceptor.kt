/*
 * Opens non-Flutter hmas routes, or routes with no scheme, through Go2Util by module sign and
 * link, and lets its answer decide whether the route is handled.
 */
package routeinterceptors

import android.content.Context
import app.route.RouteAliases
import app.router.RouteInterceptor
import com.zenbefen.android.factory.util.Go2Util

/**
 * Module screens of the factory: hmas://sign/ModXxxStyle1?x=1 opens
 * com.zenbefen.android.factory.ModXxxStyle1Activity with the module sign (hmas://sign alone, the
 * module's main screen); a screen that is not
 * there is left to the next stage.
 */
class ModuleScreenRouteInterceptor : RouteInterceptor {
    override fun intercept(route: String, context: Context, params: Map<String, Any>?): Boolean {
        if (route.contains(":") && !route.startsWith("hmas://")) return false
        val normalized = RouteAliases.normalizeRoute(route)
        val sign = RouteAliases.getHostName(normalized)
        val pageName = RouteAliases.getPageName(normalized)
        // Flutter pages are left to the Flutter stage.
        if (pageName.startsWith("f_")) return false
        // The link is the normalized route after ://, meaning host, page and query.
        val link = normalized.substringAfter("://")
        val extras = android.os.Bundle()
        // Caller values go in as strings through toString.
        params?.forEach { (k, v) -> extras.putString(k, v.toString()) }
        return Go2Util.goTo(context, sign, link, null, extras)
    }
}
