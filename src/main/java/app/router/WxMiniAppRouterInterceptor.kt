/*
 * Handles two route forms that open a WeChat mini program. Each passes a user name, a page and
 * type 0 to AccountManager.configure under "WeChat". intercept returns true when it consumed the
 * route and false to let other handling proceed.
 */
package app.router

import android.content.Context
import android.net.Uri
import app.router.RouteInterceptor
import app.log.Logger2
import app.route.RouteAliases
import com.zenbefen.android.lib_architecture.account.AccountManager

/**
 * 微信小程序路由拦截器
 */
class WxMiniAppRouterInterceptor : RouteInterceptor {
    private val TAG = "WXMiniAppRouterInterceptor"

    override fun intercept(
        route: String,
        context: Context,
        params: Map<String, Any?>?
    ): Boolean {
        val newParams = HashMap<String, Any?>()
        params?.apply { newParams.putAll(this) }
        Logger2.log(TAG, "----intercept------$route")

        if (route.startsWith("weapp://")) {

            val userNamePath: List<String> = route.replace("weapp://", "").split("/", limit = 2)
            val wxpage = if (userNamePath.size == 1) "" else userNamePath[1]
            val wxuser = userNamePath[0]
            // If decoding throws, the page falls back to empty.
            var wxpage_decode = ""
            try {
                wxpage_decode = Uri.decode(wxpage)
            } catch (e: Exception) {
            }

            launchWxMiniProgram(wxuser, wxpage_decode, 0)
            return true
        } else if (route.startsWith("goWXMini/goWXMini")) {
            Logger2.log(TAG, "----intercept------$route")
            val result = RouteAliases.parseQueryParams(route)
            // Explicit params take priority over query values; the user name may end up null,
            // while the page defaults to empty.
            val wxuser = params?.get("userName")?.toString() ?: result["userName"]?.toString()
            val wxpage = params?.get("path")?.toString() ?: result["path"]?.toString() ?: ""

            launchWxMiniProgram(wxuser, Uri.decode(wxpage), 0)
            return true
        }
        return false
    }


    fun launchWxMiniProgram(wxUserName: String?, wxPage: String? = "", miniProgramType: Int = 0) {
        val params = mutableMapOf<String, String?>()
        params.put("wxUserName", wxUserName)
        params.put("wxPage", wxPage)
        params.put("miniProgramType", miniProgramType.toString())
        AccountManager.configure("WeChat", params)
    }
}
