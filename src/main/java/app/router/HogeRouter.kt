/*
 * Starts ARouter with the Application and forwards both link opening and interceptor registration
 * to AppRouter.
 */
package app.router

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's router: set up once with the application, then opens links through AppRouter.
 */
object HogeRouter {
    @JvmStatic
    fun initialize(context: Context) {
        // Any Context may be passed; its application context is cast to Application for ARouter.
        ARouter.init(context.applicationContext as Application)
    }

    /**
     * Adds a component's stage ahead of the app's own ones (the web page stage takes every http link),
     * whichever initializer ran first.
     */
    @JvmStatic
    fun addInterceptor(interceptor: RouteInterceptor) {
        // Index 0 means the interceptor added most recently runs first, ahead of all earlier ones.
        AppRouter.addInterceptor(0, interceptor)
    }

    @JvmStatic
    @JvmOverloads
    fun open(url: String, context: Context, params: Map<String, Any?>? = null): Boolean {
        return AppRouter.navigate(url, context, params)
    }
}
