/*
 * Lets a host intercept the applet about page: the base handler returns false, and getInstance
 * builds a subclass reflectively by name.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * 小程序关于页处理
 */
public open class AboutAppletHandler {
    /**
     * 是否拦截跳转关于页
     * @param context [Context]
     * @param appInfo [FinAppInfo]
     * @return true 拦截 false 不拦截
     */
    public open fun goToAboutPage(context: Context, appInfo: FinAppInfo): Boolean = false

    public companion object {

        fun getInstance(className: String?): AboutAppletHandler? {
            val handler: AboutAppletHandler? = try {
                // A null name, an unloadable class or a wrong type all yield null instead of
                // throwing.
                if (className != null) Class.forName(className).newInstance() as AboutAppletHandler else null
            } catch (e: Exception) {
                null
            }
            return handler
        }
    }
}
