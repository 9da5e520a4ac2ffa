/*
 * Maps a known page name in an hmas or schemeless route to its ARouter path and opens it, with the
 * route's parameters as extras.
 */
package routeinterceptors

import android.content.Context
import app.route.RouteAliases
import app.router.RouteInterceptor
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Native pages known by name (RouteAliases): hmas://sign/NewsInfoStyle1/id=1 opens the ARouter
 * path the name stands for, with the route's own, query and caller's parameters as extras.
 */
class NativePageRouteInterceptor : RouteInterceptor {
    override fun intercept(route: String, context: Context, params: Map<String, Any>?): Boolean {
        if (route.contains(":") && !route.startsWith("hmas://")) return false
        val path = RouteAliases.lookupRouteByUrl(route)
        // An empty path means the name is unknown, so the next stage tries.
        if (path.isEmpty()) return false
        val extras = HashMap<String, Any>(RouteAliases.parseRouteParams(route))
        RouteAliases.parseTypedParams(route).forEach { (k, v) -> if (v != null) extras[k] = v }
        // Later puts win: caller params override typed params, which override route params.
        params?.let { extras.putAll(it) }
        val postcard = ARouter.getInstance().build(path)
        RouteAliases.fillPostcard(postcard, extras)
        postcard.navigation(context)
        return true
    }
}
