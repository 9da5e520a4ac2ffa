/*
 * From an activity, hands any address with a foreign scheme to UrlOpener, and leaves schemeless
 * routes and the app's own ones alone.
 */
package routeinterceptors

import android.app.Activity
import android.content.Context
import app.route.RouteAliases
import app.router.RouteInterceptor
import app.urlopener.UrlOpener

/**
 * Addresses for other apps (tel:, mailto:, market://, weixin://, an .apk link ...): handed to the
 * system through UrlOpener. The app's own schemes and web pages are not taken here.
 */
class ExternalAppRouteInterceptor : RouteInterceptor {
    override fun intercept(route: String, context: Context, params: Map<String, Any>?): Boolean {
        if (context !is Activity) return false
        // A route with no scheme separator is not an address.
        if (!route.contains(":")) return false
        if (route.startsWith("hmas://") || RouteAliases.isHooAppRoute(route) || route.startsWith("web://")) return false
        // The route counts as handled only if UrlOpener reports that it opened it.
        return UrlOpener.openUrl(context, route)
    }
}
