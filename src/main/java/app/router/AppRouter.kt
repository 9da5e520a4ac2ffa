/*
 * Keeps an ordered chain of RouteInterceptors and offers each route to them front to back until
 * one returns true. Position in the list is the priority, so the insertion index decides which
 * stage sees a link first.
 */
package app.router

import android.content.Context
import app.log.Logger2

/**
 * Routes a link through its interceptors in order; the first that handles it ends the search.
 */
object AppRouter {
    private const val TAG = "AppRouter"
    private val interceptors = mutableListOf<RouteInterceptor>()

    fun addInterceptor(index: Int, interceptor: RouteInterceptor) {
        // An out-of-range index is clamped instead of throwing. With 2 interceptors, index 5
        // appends at position 2 and index -1 inserts at 0.
        interceptors.add(index.coerceIn(0, interceptors.size), interceptor)
    }

    fun add(interceptor: RouteInterceptor) {
        interceptors.add(interceptor)
    }

    fun addAll(vararg list: RouteInterceptor) {
        interceptors.addAll(list)
    }

    /**
     * Returns whether some interceptor took the route.
     */
    @JvmStatic
    @JvmOverloads
    fun navigate(route: String, context: Context, params: Map<String, Any?>? = null): Boolean {
        // Looping over a copy keeps interceptors added during navigation out of this pass.
        for (interceptor in interceptors.toList()) {
            // The cast does not check the values, so null entries in params still reach
            // interceptors.
            @Suppress("UNCHECKED_CAST")
            if (interceptor.intercept(route, context, params as Map<String, Any>?)) {
                return true
            }
        }
        Logger2.warn(TAG, "no route for $route")
        return false
    }
}
