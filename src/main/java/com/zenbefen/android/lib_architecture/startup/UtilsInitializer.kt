/*
 * App Startup initializer with no dependencies. It stores the application context, registers the
 * network monitor, installs the route interceptors on AppRouter, and sets shared Glide placeholder
 * options. It always returns true.
 */
package com.zenbefen.android.lib_architecture.startup

import android.content.Context
import androidx.startup.Initializer
import com.bumptech.glide.request.RequestOptions
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.interceptor.route.SpecialRouteInterceptor
import com.zenbefen.android.lib_architecture.interceptor.route.WebPageRouteInterceptor
import app.util.AppContext
import app.util.ImageOptions
import app.util.NetworkMonitor
import app.log.Logger2
import routeinterceptors.NativePageRouteInterceptor
import routeinterceptors.FlutterPageRouteInterceptor
import routeinterceptors.ARouterPathRouteInterceptor
import routeinterceptors.ModuleScreenRouteInterceptor
import routeinterceptors.ExternalAppRouteInterceptor
import app.router.AppRouter
import app.router.WxMiniAppRouterInterceptor

class UtilsInitializer : Initializer<Boolean> {

    private val TAG = "UtilsInitializer"

    override fun create(context: Context): Boolean {
        Logger2.info(TAG, "create")
        // The application context is used so that no activity context passed in gets retained.
        AppContext.setAppContext(context.applicationContext)
        NetworkMonitor.register(context.applicationContext)

        AppRouter.apply {
            // Index 0 puts SpecialRouteInterceptor ahead of any interceptor already registered.
            // The others are appended in the order listed.
            addInterceptor(0, SpecialRouteInterceptor())
            add(WxMiniAppRouterInterceptor())
            addAll(WebPageRouteInterceptor(), 
                NativePageRouteInterceptor(), FlutterPageRouteInterceptor(), ARouterPathRouteInterceptor(), ModuleScreenRouteInterceptor(),
                ExternalAppRouteInterceptor()
            )
        }
        with(R.drawable.hmas_image_placeholder) {
            // One drawable serves as the placeholder while loading, the fallback for a null model,
            // and the image shown on error.
            val options = RequestOptions().placeholder(this).fallback(this).error(this)
            ImageOptions.setOptions(options)
        }

        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // An empty list places no ordering constraint relative to other initializers.
        return ArrayList()
    }
}
