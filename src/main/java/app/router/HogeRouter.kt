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
        ARouter.init(context.applicationContext as Application)
    }

    /**
     * Adds a stage to the end of AppRouter's interceptors.
     */
    @JvmStatic
    fun addInterceptor(interceptor: RouteInterceptor) {
        AppRouter.add(interceptor)
    }

    @JvmStatic
    @JvmOverloads
    fun open(url: String, context: Context, params: Map<String, Any?>? = null): Boolean {
        return AppRouter.navigate(url, context, params)
    }
}
