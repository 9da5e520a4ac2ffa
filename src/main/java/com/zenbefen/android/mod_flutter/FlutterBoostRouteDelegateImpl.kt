/*
 * Sends FlutterBoost page requests either to HogeRouter or to a Flutter container.
 * pushFlutterRoute reads transition settings from the custom parameter map and moves oversized
 * custom data into a cache file. It offers any outlink to HogeRouter first, and only if that fails
 * does it start a FlutterBoostActivity with animations. pushNativeRoute makes sure an outlink
 * exists and always hands it to HogeRouter. Both methods use FlutterBoost's current activity and
 * edit the params map in place.
 */
package com.zenbefen.android.mod_flutter

import android.text.TextUtils
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import app.log.Logger2
import app.route.RouteAliases
import app.router.HogeRouter
import app.util.JsonUtils
import app.util.SafeExecuteUtils
import java.io.File

/**
 * transparentClazz hosts presentFloat or transparent pages; defaultClazz hosts all others.
 */
class FlutterBoostRouteDelegateImpl(
    private val transparentClazz: Class<out FlutterBoostActivity>,
    private val defaultClazz: Class<out FlutterBoostActivity>
) : FlutterBoostDelegate {
    private val tag = "HogeRouteDelegate"

    fun getTag(): String = tag

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
        val pageName = options.pageName()
        Logger2.log(tag, "pushFlutterRoute:" + pageName)


        // Falls back to a new HashMap when options.params() is null, so the key edits below always
        // have a map.
        var params: MutableMap<String, Any?> = options.params() ?: HashMap()
        var customData: Map<*, *> = HashMap<String, Any?>()
        var pageTransition: String? = null
        var pageTransparent = false

        // Only a Map value counts here; pageTransparent is true only for the exact string "1".
        if (params["hmas_page_custom_parameter"] != null && params["hmas_page_custom_parameter"] is Map<*, *>) {
            customData = params["hmas_page_custom_parameter"] as Map<*, *>
            pageTransition = customData["pageTransition"] as String?
            pageTransparent = (customData["pageTransparent"] as String?) == "1"
        }

        // 参数过大处理
        SafeExecuteUtils.execute {
            val paramsStr = JsonUtils.toJson(customData)
            // Counts the UTF-8 bytes of the JSON. For example, 300,000 bytes is over the
            // 262,144-byte limit, so the data is moved to a file.
            val size = paramsStr.toByteArray().size
            Logger2.log(tag, "自定义参数数据customParamsMap.size---->" + size)
            if (size > 256 * 1024) { // 256kb
                // The file sits in the current activity's cache dir and is named with the current
                // milliseconds plus ".json".
                val dataFile = File(
                    FlutterBoost.instance().currentActivity()
                        .cacheDir,
                    System.currentTimeMillis().toString() + ".json"
                )
                // After writing, the map is emptied and keeps only the file path, so a large map
                // is not passed along inside params.
                dataFile.writeText(paramsStr)
                (customData as HashMap<*, *>).clear()
                (customData as MutableMap<String, Any>)["hmas_pass_binder_data_temp_file"] = dataFile.absolutePath
            }
        }

        val pageOutlink = params["hmas_page_outlink"] as String?
        if (pageOutlink != null) {
            // Transition values from the outlink are used only when the custom data gave no
            // pageTransition.
            if (TextUtils.isEmpty(pageTransition)) {
                val routeParams = RouteAliases.parseTypedParams(pageOutlink)
                pageTransition = routeParams["pageTransition"] as String?
                pageTransparent = (routeParams["pageTransparent"] as String?) == "1"
            }
            // These originals are kept so they can be put back if HogeRouter cannot open the
            // outlink.
            val rawOutlink = params["hmas_page_outlink"]
            val pageSign = params["hmas_page_sign"]
            params.remove("hmas_page_outlink")
            params.remove("hmas_page_sign")
            params["options_opaque"] = options.opaque()
            params["options_requestCode"] = options.requestCode()
            params["options_uniqueId"] = options.uniqueId()
            val activity = FlutterBoost.instance().currentActivity()
            // A true result ends the push here, without starting a Flutter container.
            if (HogeRouter.open(pageOutlink, activity, params)) {
                return
            } else {
                try {
                    // rollback the parameters
                    params["hmas_page_outlink"] = rawOutlink
                    params["hmas_page_sign"] = pageSign
                    val customParamsMap = customData.toMutableMap()
                    // The fallback uses the text after the first '#' as id. For example, "a#42"
                    // gives "42". With no '#', indexing throws, the catch skips this update, and
                    // the restored outlink and sign are kept.
                    customParamsMap["id"] = pageOutlink.split("#")[1]
                    customParamsMap["content_id"] = pageOutlink.split("#")[1]
                    params["hmas_page_custom_parameter"] = customParamsMap
                } catch (_: Exception) {

                }
            }
        }
        val destinationClazz = if (pageTransition == PageTransitionType.presentFloat.name || pageTransparent) {
            transparentClazz
        } else {
            defaultClazz
        }

        // The intent reuses a cached engine with a transparent background and keeps that engine
        // alive when the activity closes.
        val nativePageIntent =
            FlutterBoostActivity.CachedEngineIntentBuilder(destinationClazz)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .url(options.pageName())
                .urlParams(params)
                .build(FlutterBoost.instance().currentActivity())
        val activity = FlutterBoost.instance().currentActivity()
        activity.startActivity(nativePageIntent)
        val anim = PageTransitionType.getAnimations(pageTransition, true)
        val enterAnim = (anim["enterAnim"]!! as Int)
        val exitAnim = (anim["exitAnim"]!! as Int)
        // Calling this right after startActivity applies the looked-up animations to this launch.
        activity.overridePendingTransition(enterAnim, exitAnim)
    }

    override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
        Logger2.log(tag, "pushNativeRoute: $options")
        // This requires non-null params and a String sign; otherwise the !! or the cast throws.
        val params = options.params()!!

        var outlinkParam = params["hmas_page_outlink"] as String?
        val sign = params["hmas_page_sign"] as String
        // 如果 outlink 为空但 pageName 不为空,构造路由
        if (outlinkParam == null || (outlinkParam.isEmpty() && options.pageName().isNotEmpty())) {
            // Builds the outlink from pageName and sign when it is missing, or when it is empty
            // and pageName is not.
            outlinkParam = RouteAliases.buildRoute(
                options.pageName(),
                sign
            )
        }

        params.remove("hmas_page_outlink")
        params.remove("hmas_page_sign")
        // If the outlink is still empty, it is built from the normalized sign instead.
        if (outlinkParam.isEmpty()) {
            outlinkParam =
                RouteAliases.buildRoute(CommonMethods.normalizeSign(sign), sign)
        }

        val activity = FlutterBoost.instance().currentActivity()
        // The result of open is ignored, so nothing else happens if no route matches.
        HogeRouter.open(outlinkParam, activity, params)
    }
}
