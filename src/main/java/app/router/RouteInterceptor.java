/*
 * Defines one stage of the AppRouter chain; it is called with the route, the caller's context and
 * optional parameters.
 */
package app.router;

import android.content.Context;

import java.util.Map;

/**
 * A stage of AppRouter: returns true when it handled the route, so later stages are skipped.
 */
public interface RouteInterceptor {
    /**
     * params is null when the caller gave none.
     */
    boolean intercept(String route, Context context, Map<String, Object> params);
}
