/*
 * Dispatches in-app route strings that are not plain web links. `intercept` checks the route
 * against fixed names and prefixes in a set order. The matching branch closes the drawer, selects
 * a home tab, gates a link behind login, opens a native content page, opens share or comment
 * screens, returns to the home root, or opens app settings. It returns true when a branch took the
 * route and false otherwise. Native content pages all go through `openRoute`. Tab selection
 * resolves a sign, posts it on the event bus and can forward params to Flutter after a delay.
 */
package com.zenbefen.android.lib_architecture.interceptor.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenbefen.android.lib_architecture.base.HMASApplication
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.ShareRequest
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_base.base.BaseApplication
import app.event.EventBus
import app.router.RouteInterceptor
import java.net.URLDecoder
import app.util.JsonUtils
import app.log.Logger2
import app.router.HogeRouter
import app.route.RouteAliases
import app.common.DelayedAction
import com.idlefish.flutterboost.FlutterBoost as ActivityTracker

class SpecialRouteInterceptor: RouteInterceptor {
    override fun intercept(
        route: String,
        context: Context,
        params: Map<String, Any>?
    ): Boolean {
        Logger2.i("DFDFD",route)
        // The checks run in order, so the "news#" style prefixes are tried before "news?" and
        // before the bare "news" name.
        if ("closeDrawer" == route) {
            //关闭drawer
            postCloseDrawer()
        } else if (route.startsWith("selectTabBar?")||route.startsWith("hmas://selectTabBar")) {
            //原生首页
            navigationToHomeTab(route,params)
        } else if (route.startsWith("goLogin?")) {
            val queryParams = RouteAliases.parseQueryParams(route).toMutableMap()
            var link = ""
            if (queryParams.containsKey("link")) {
                val value = queryParams["link"]?.toString()
                link = URLDecoder.decode(value ?: "")
                queryParams["link"] = link
            }
            val loginToken = CommonMethods.getToken()
            // With a non-blank token the link opens directly. Otherwise login opens, and it
            // receives the query params only when a link was given.
            if (!loginToken.isBlank()) {
                HogeRouter.open(link, context)
            } else {
                if (link.isEmpty()) {
                    CommonMethods.openLogin()
                } else {
                    CommonMethods.openLogin(queryParams as Map<String, Any>)
                }
            }
        } else if (route.startsWith("news#") || route.startsWith(
                "vod#"
            ) || route.startsWith("tuji#") || route.startsWith("special#")
        ) {
            //原生新闻页
            val params = route.split("#")
            // For "news#123", params[0] is "news" (the path) and params[1] is "123" (the id). The
            // full route is kept for history reporting.
            openRoute(context, params[0], params[1], route)
        } else if (route.startsWith("news?") || route.startsWith("vod?") || route.startsWith("tuji?") || route.startsWith(
                "special?"
            )
        ) {
            val params = route.split("?")
            // Every "id=" substring is removed from the query part, so "vod?id=42" yields the id
            // "42".
            val id = params[1].replace("id=", "")
            openRoute(context, params[0], id, route)
        } else if ("news" == route || "vod" == route || "tuji" == route || "special" == route) {
            // The id comes from params["id"] first. If that is empty, it comes from the
            // hmas_page_custom_parameter map's "id", then its "content_id". It stays empty if none
            // of these is present.
            var id = ""
            if (params != null && params["id"] != null) {
                id = params["id"].toString()
            }
            if (params != null && id.isEmpty() && params["hmas_page_custom_parameter"] is Map<*, *>) {
                val customParams = params["hmas_page_custom_parameter"] as Map<String, Any?>
                if (customParams["id"] != null) {
                    id = customParams.get("id").toString()
                    Logger2.d("Mika------id------>$id")
                }
                if (id.isEmpty() && customParams["content_id"] != null) {
                    id = customParams.get("content_id").toString()
                    Logger2.d("Mika-------content_id----->$id")
                }
            }
            Logger2.d("Mika------------>$id")
            openRoute(context, route, id, route)
        } else if (route.startsWith("goShare")) {
            // The route is percent-encoded before the decoded parse. Posters are read separately
            // from the raw route as a URL-encoded JSON string array.
            val params = RouteAliases.parseDecodedParams(RouteAliases.encodePercent(route))
            var posterUrlList: MutableList<String>? = null
            try {
                if (route.contains("posters=")) {
                    // Everything after the first "posters=" is taken as the JSON, so posters must
                    // be the last parameter. Any decode or parse exception leaves posterUrlList
                    // null.
                    val postersString = route.split("posters=")[1]
                    if (!postersString.isNullOrEmpty()) {
                        val decodedPosters = URLDecoder.decode(postersString)
                        posterUrlList = Gson().fromJson(decodedPosters, StringListTypeToken().getType())
                    }
                }
            } catch (e: Exception) {
                
            }

            // The share screen is opened on ActivityTracker's current activity rather than on the
            // passed context.
            val act = ActivityTracker.instance().currentActivity()

            val titleVal = params["title"]?.toString() ?: ""
            val contentUrlVal = params["content_url"]?.toString() ?: ""
            val picUrlVal = params["pic_url"]?.toString() ?: ""
            val contentVal = params["content"]?.toString() ?: ""

            val share = ShareRequest(
                 title = titleVal,
                 contentUrl = contentUrlVal,
                 content = contentVal,
                 picUrl = picUrlVal,
                 posters = posterUrlList
             ).toMap()
             // The extra tracking ids are added to the map produced by `toMap`. Missing ones
             // become empty strings.
             share["related_id"] = params["related_id"]?.toString() ?: ""
             share["module_id"] = params["module_id"]?.toString() ?: ""
             share["site_id"] = params["site_id"]?.toString() ?: ""
             share["origin_site_id"] = params["origin_site_id"]?.toString() ?: ""
            CommonMethods.openShare(act, share)
        } else if (route.startsWith("goComment")) {
            // The module id is read from the key "module_Id" exactly as spelled, and it is sent on
            // as "moduleId".
            val queryParams = RouteAliases.parseDecodedParams(RouteAliases.encodePercent(route))

            val commentParams = mutableMapOf<String, Any?>()
            commentParams["id"]       = queryParams["id"]?.toString() ?: ""
            commentParams["title"]    = queryParams["title"]?.toString() ?: ""
            commentParams["moduleId"] = queryParams["module_Id"]?.toString() ?: ""
            commentParams["iscreate"] = queryParams["iscreate"]?.toString() ?: "0"

            // iscreate defaults to "0". Only the exact value "1" opens the comment input; any
            // other value opens `openComment`. Both receive the same JSON-encoded id, title and
            // moduleId.
            if (commentParams["iscreate"] == "1") {
                val act = ActivityTracker.instance().currentActivity()
                CommonMethods.openCommentInput(
                    act,
                    mutableMapOf(
                        "commentParams" to JsonUtils.toJson(
                            mapOf(
                                "id" to commentParams["id"],
                                "title" to commentParams["title"],
                                "moduleId" to commentParams["moduleId"]
                            )
                        )
                    )
                )
            } else {
                val act = ActivityTracker.instance().currentActivity()
                CommonMethods.openComment(
                    act,
                    mutableMapOf(
                        "commentParams" to JsonUtils.toJson(
                            mapOf(
                                "id" to commentParams["id"],
                                "title" to commentParams["title"],
                                "moduleId" to commentParams["moduleId"]
                            )
                        )
                    )
                )
            }
        } else if (route.startsWith("popRoot")) {
            // CLEAR_TOP finishes the activities above an existing home instance. NEW_TASK lets the
            // start succeed without an activity context.
            val postcard: Postcard = ARouter.getInstance().build("/home/default")
            postcard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            postcard.navigation()
        } else if ("goMobileAppSetting" == route) {
            openAppSettings(context)
        } else {
            // Unmatched routes return false so the caller can offer them to other interceptors.
            return false
        }
        return true
    }

    /**
     * Subclassing `TypeToken` keeps the `ArrayList<String>` type argument, which Gson needs to
     * build the posters list.
     */
    class StringListTypeToken: TypeToken<ArrayList<String>>()
    /**
     * Opens the system app-details settings screen for this package. NEW_TASK is set because the
     * context may not be an activity. A failed start is silently ignored.
     */
    fun openAppSettings(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", context.packageName, null)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * The sign is resolved in this order: an explicit "sign" in the URL; else an Int "index"
     * mapped through `ConfigCenter.pageInfos`; else the caller's hmas_page_custom_parameter map,
     * which replaces the URL params entirely. For example, "selectTabBar?index=1" sets sign to
     * pageInfos[1].sign, adds it to params and drops index.
     */
    fun navigationToHomeTab(url: String, extraParams: Map<String, Any>?) {
        val params: MutableMap<String, Any?> = (RouteAliases.parseDecodedParams(url)).toMutableMap()

        var sign: String? = null
        if (params.containsKey("sign")) {
            sign = params["sign"].toString()
        } else if (params.containsKey("index") && params["index"] is Int) {
            val index = (params["index"])
            // 根据 index 取对应页面的 sign
            sign = ConfigCenter.pageInfos[index as Int].sign
            params["sign"] = sign
            params.remove("index")
        } else if (extraParams != null) {
            val paramsParams = extraParams.toMutableMap()
            if (paramsParams != null && paramsParams["hmas_page_custom_parameter"] is Map<*, *>) {
                params.clear()
                val customParams = paramsParams["hmas_page_custom_parameter"] as Map<String, Any>
                params.putAll(customParams)
                sign = customParams["sign"] as String?
                if (sign == null || sign!!.isEmpty()){
                    // When the custom map has no non-empty sign, its "index" is cast to Int and
                    // looked up the same way.
                    val index = customParams["index"] as Int
                    sign = ConfigCenter.pageInfos[index].sign
                    params["sign"] = ConfigCenter.pageInfos[index].sign
                    params.remove("index")
                }
            }
        }

        // A null or blank sign means no event is posted and nothing else happens.
        if (sign != null && !sign.isBlank()) {
            EventBus.getEvent("EventNavigationHomeTabBySign", Map::class.java, null)
                .postValue(mapOf("sign" to sign, "params" to params))

            if (params.containsKey("selectIndex") || params.containsKey("selectSign")) {
                val application = BaseApplication.getInstance()
                if (application is HMASApplication) {
                    val currentActivity = ActivityManager.getCurrentActivity()
                    // The route goes to popRoot when the app is foregrounded on an activity other
                    // than HomeActivity, or when the app is in the background.
                    if (currentActivity != null) {
                        // 前台且不在首页，或在后台时，先回到首页
                        if (application.isAppForegrounded &&
                            currentActivity.javaClass.getName() != "com.zenbefen.android.mod_home.activity.HomeActivity" ||
                            !application.isAppForegrounded) {
                            HogeRouter.open("popRoot", currentActivity)
                        }
                    }
                }
                // The params reach Flutter 400 ms after any popRoot navigation was started. This
                // happens even when the application is not an HMASApplication.
                DelayedAction().schedule({
                    ActivityTracker.instance().sendMessage("sendParamsToFlutter", params)
                }, 400);
            }
        }
    }

    fun openRoute(
        context: Context,
        path: String,
        id: String,
        url: String,
        params: Map<String, Any>? = null
    ) {
        // History is recorded with the original url before the rebuilt URL is opened.
        CommonMethods.reportBrowserHistory(url, id, path)
        var paramsStr = ""
        if (params != null) {
            val strBuilder = StringBuilder()
            for ((key, value) in params) {
                strBuilder.append("&${key}=${value}")
            }
            paramsStr = strBuilder.toString()
        }

        var route = path
        if (route.startsWith("hmas://")) {
            route = route.replace("hmas://", "")
        }
        var config = CommonMethods.getPageName(route)
        val realUrl = "hmas://${route}/$config?id=${id}${paramsStr}"

        HogeRouter.open(realUrl, context)
    }

    /**
     * Posts true on the "EventCloseDrawer" event.
     */
    fun postCloseDrawer() {
        val eventBus = EventBus.getEvent("EventCloseDrawer", Boolean::class.java, null)
        eventBus.postValue(true)
    }
}
