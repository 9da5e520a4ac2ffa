/*
 * Opens a slash-led route as an ARouter path, with its query and the caller's params as extras,
 * and returns false when the path is unknown.
 */
package routeinterceptors

import android.content.Context
import app.route.RouteAliases
import app.router.RouteInterceptor
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter paths as routes: /group/page?x=1 opens the page the route table has for the path; a
 * path it does not know is left to the next stage.
 */
class ARouterPathRouteInterceptor : RouteInterceptor {
    override fun intercept(route: String, context: Context, params: Map<String, Any>?): Boolean {
        if (!route.startsWith("/")) return false
        val extras = HashMap<String, Any>()
        RouteAliases.parseTypedParams(route).forEach { (k, v) -> if (v != null) extras[k] = v }
        // Caller params override query params of the same name; null query values are skipped.
        params?.let { extras.putAll(it) }
        // The query is cut off, so /a/b?x=1 is looked up as /a/b.
        val postcard = ARouter.getInstance().build(route.substringBefore('?'))
        RouteAliases.fillPostcard(postcard, extras)
        var found = true
        postcard.navigation(context, object : NavigationCallback {
            override fun onFound(postcard: Postcard) {}
            // ARouter reports an unknown path here; false lets the next stage try.
            override fun onLost(postcard: Postcard) {
                found = false
            }
            override fun onArrival(postcard: Postcard) {}
            override fun onInterrupt(postcard: Postcard) {}
        })
        return found
    }
}
