package com.zenbefen.android.comp_finclip

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.QrCodeFinAppletRequest
import app.router.RouteInterceptor
import app.log.Logger2
import navigation.RouterNavigator
import app.route.RouteAliases
import java.net.URLEncoder

class FinAppRouteInterceptor : RouteInterceptor {


    val logTag = "FinAppRouterInterceptor"

    override fun intercept(
        router: String,
        context: Context,
        params: Map<String, Any>?
    ): Boolean {
        Logger2.debug(logTag, "----intercept------")

        //    <!-- 凡泰应用体验页面scheme-->
        if (!appletScheme.isBlank() && router.contains(appletScheme)) {    // 小程序链接
            val request: QrCodeFinAppletRequest =
                IFinAppletRequest.fromQrCode(router)

            // Starting the applet is asynchronous: true is returned at once, and the callback only
            // logs the outcome.
            FinAppClient.appletApiManager.startApplet(
                context, request,
                object : FinSimpleCallback<String>() {
                    override fun onSuccess(t: String?) {
                        //启动成功
                        Logger2.info("Fin startApplet onSuccess $t")
                    }

                    override fun onError(errCode: Int, msg: String?) {
                        //启动失败
                        Logger2.info("Fin startApplet onSuccess code = $errCode error = $msg ")
                    }
                }
            )

            return true
        } else {
            context.resources.getString(R.string.third_fin_scheme)
            if (router.startsWith("finapplet://")) {
                val substring =
                    router.replace("finapplet://", "")

                val substringList: List<String> = substring.split("?")
                val scheme: String = substringList[0]
                val aliasPath: String = RouteAliases.getRoutePath(scheme)
                // With limit = 2 the split happens at the first slash only, so an alias of
                // "home/a/b" gives router path "home" and JSON path "a/b".
                val pathSegments: List<String> = aliasPath.split("/", limit = 2)

                val routerPath: String = pathSegments[0]

                val jsonPath = if (pathSegments.size > 1) pathSegments[1] else ""
                // 置入自定义参数
                val paramsQuery = params?.entries?.joinToString("&") { "${it.key}=${it.value}" } ?: ""

                // Only the text between the first and any second '?' is kept, and caller params
                // are appended after it, so "id=1" with params {tab=2} becomes "id=1&tab=2".
                var queryString = (substringList.getOrNull(1) ?: "")

                if (!(paramsQuery.isBlank())) {
                    queryString += "&$paramsQuery"
                }

                val queryParams: MutableMap<String, Any> = RouteAliases.parseParamMap(queryString)

                val pageTransition = queryParams["pageTransition"]?.toString() ?: ""
                // The whole query travels as one URL-encoded value, so "id=1&tab=2" is carried as
                // "id%3D1%26tab%3D2".
                val deepLink = mapOf(
                    "path" to jsonPath,
                    "query" to URLEncoder.encode(queryString, "UTF-8"),
                    "pageTransition" to pageTransition
                )

                val apiServer = deepLink["apiServer"] ?: ""
                RouterNavigator.open(context, routerPath, apiServer, deepLink)
                return true
            } else {
                return false
            }
        }
    }

    companion object RouteInterceptorCompanion {
        var appletScheme: String = ""
    }
}
