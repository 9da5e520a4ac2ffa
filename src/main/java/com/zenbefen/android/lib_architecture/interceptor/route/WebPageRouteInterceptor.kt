package com.zenbefen.android.lib_architecture.interceptor.route

import android.content.Context
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.reflect.ReflectJSBCUtils
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.constants.PageTransitionType
import app.router.RouteInterceptor
import app.log.Logger2
import org.json.JSONObject
import com.zenbefen.android.lib_base.util.WebActivityStackManager
import app.route.RouteAliases

class WebPageRouteInterceptor : RouteInterceptor {
    val logTag = "WebPageRouterInterceptor"

    /**
     * Kept in the companion object so that a newer request from any instance replaces the observer
     * of an older one still waiting.
     */
    companion object {
        // 当前等待登录结果的观察者，同一时刻只保留一个
        private var pendingLoginObserver: Observer<Boolean>? = null
    }

    override fun intercept(
        route: String,
        context: Context,
        params: Map<String, Any>?
    ): Boolean {
        Logger2.i(logTag,"----intercept------")

        if (route.startsWith("http://") || route.startsWith("https://")){
            // The encoded URL is used for the marker check and the web page, while the raw route
            // is used for history. A history failure never blocks navigation.
            var url = RouteAliases.encodePercent(route)

            try {
                CommonMethods.reportBrowserHistory(route, "", "", params)
            } catch (e: Exception) {
                // Ignore exceptions from recordEvent
            }
            
            // 检查并处理JSBC链接
            if (handleJsbcLink(context, url)) {
                return true
            }
            
            var postcard: Postcard =
                ARouter.getInstance().build("/web/Default").withString("url", url)
            // URL query values go in first, so caller params with the same key overwrite them.
            val query = mutableMapOf<String, Any?>()
            try {
                // Extract URL query parameters into a Map
                query.putAll(RouteAliases.parseTypedParams(url))
            } catch (e: Exception) {
                // ignore
            }
            if (params != null) {
                query.putAll(params)
            }
            RouteAliases.fillPostcard(postcard, query as Map<String, Any>)
            // The transition key comes from the merged query. The returned map is expected to hold
            // both "enterAnim" and "exitAnim".
            var anim = PageTransitionType.getAnimations(query["pageTransition"] as String?, true)
            postcard.withTransition(anim["enterAnim"]!!, anim["exitAnim"]!!)
            postcard.navigation(context)
            Logger2.i(logTag,"----intercept1234"+query+"------")
            return true
        }else if (route.startsWith("web://")) {
            val webCommand = route.replace("web://", "")
            if (webCommand.contains("?")) {
                val path = webCommand.split("?")[0]
                if (path == "closeLast") {
                    WebActivityStackManager.instance.closeLast()
                    return true
                }else if (path == "showWithSign") {
                    val params = RouteAliases.parseQueryParams(webCommand)
                    if (params.containsKey("uniqueSign")) {
                        val uniqueSign = params["uniqueSign"].toString()
                        WebActivityStackManager.instance.closeUntilSign(uniqueSign)
                        return true
                    }
                }
            }
        } else {
            return false
        }
        return false
    }
    
    /**
     * 处理JSBC链接
     */
    fun handleJsbcLink(context: Context, url: String): Boolean {
        // The link counts as JSBC only when it ends with the literal "[JSZWSDK]" marker. Such
        // links always return true, whether they open now or after login.
        if (url.endsWith("[JSZWSDK]")) {
            val params = CommonMethods.getToken()
            if (params.isNullOrEmpty() || CommonMethods.getToken().isEmpty()) {
                CommonMethods.openLogin()

                // 使用全局观察者监听登录状态变化
                pendingLoginObserver?.let { ConfigCenter.loginStatus.removeObserver(it) }
                val loginObserver = object : Observer<Boolean> {
                    override fun onChanged(isLogin: Boolean?) {
                        // False or null emissions are ignored, and the observer stays registered
                        // until a successful login.
                        if (true == isLogin) {
                            val tokenJson = CommonMethods.getToken()
                            if (!tokenJson.isNullOrEmpty()){
                                openJsbcGovernment(context, url, tokenJson)
                            }
                            // 移除观察者
                            ConfigCenter.loginStatus.removeObserver(this)
                            // The shared field is cleared only if it still points at this
                            // observer, so a newer pending observer is kept.
                            if (pendingLoginObserver === this) {
                                pendingLoginObserver = null
                            }
                        }
                    }
                }
                pendingLoginObserver = loginObserver
                ConfigCenter.loginStatus.observeForever(loginObserver)
            } else {
                openJsbcGovernment(context, url, params)
            }
            return true
        }
        return false
    }
    
    /**
     * 打开JSBC政务服务
     */
    fun openJsbcGovernment(context: Context, url: String, params: String) {
        // The token string is parsed as a JSON object. An empty "dh_access_token" sends the user
        // to authentication instead of the target URL.
        val targetUrl = url.replace("[JSZWSDK]", "");
        var jsbcData = JSONObject(params)
        var dhAccessToken = jsbcData.optString("dh_access_token");

        if (dhAccessToken.isNotEmpty()){
            ReflectJSBCUtils.goJSBCGovernment(context, dhAccessToken, targetUrl)
        }else {
            ReflectJSBCUtils.goAuthenticate()
        }
    }
}
