/*
 * Implements the web SDK's hooks for URL loading, navigation, multi-window, sharing and
 * custom-view toggling. URL hooks pass the URL to HogeRouter along with the activity FlutterBoost
 * reports as current, and return the router's result, or false for a null URL. Share hooks convert
 * the payload map into MXUShareRequest through a JSON round trip, drop its posters, and show the
 * app's share dialog.
 */
package com.zenbefen.android.comp_webview.startup

import android.content.Context
import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.lib_architecture.model.MXUShareRequest
import com.zenbefen.android.lib_architecture.util.CommonMethods
import app.util.JsonUtils
import com.idlefish.flutterboost.FlutterBoost
import app.event.EventBus
import app.router.HogeRouter

class HogeWebViewCallBack : HooWebCallBack() {


    override fun HooWebCustomLoadUrl(url: String?): Boolean {
        // Non-http(s) links are handed to the app router
        if (url != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return HogeRouter.open(
                    url,
                    FlutterBoost.instance().currentActivity()
                )
            }
        }


        return false
    }

    override fun HooWebNavShareBtnClick(context: Context?, data: MutableMap<String, Any>?) {
        super.HooWebNavShareBtnClick(context, data)
        if (data != null) {
            // The map is serialized and parsed back so that its keys fill the MXUShareRequest
            // fields.
            var model: MXUShareRequest = JsonUtils.fromJson(
                JsonUtils.toJson(data),
                MXUShareRequest::class.java
            )

            val shareData = model.toMapWithoutPosters()
            CommonMethods.showShareDialog(FlutterBoost.instance().currentActivity(), shareData)
        }
    }

    /**
     * Unlike HooWebCustomLoadUrl, this sends every non-null URL to the router, including http and
     * https links.
     */
    override fun HooWebNavigateTo(url: String?): Boolean {
        super.HooWebNavigateTo(url)
        if (url != null) {
            return HogeRouter.open(
                url, FlutterBoost.instance().currentActivity()
            )
        }
        return false
    }

    override fun HooWebOpenMultiWindow(url: String?): Boolean {
        if (url != null) {
            return HogeRouter.open(
                url,
                FlutterBoost.instance().currentActivity()
            )
        }
        return false
    }


    override fun HooWebPageHideCustomView() {
        super.HooWebPageHideCustomView()
        // Hiding and showing the custom view both post true on the same event, so listeners
        // receive the same value either way.
        EventBus.getEvent("EventPlayerShowNative", Boolean::class.java, null).postValue(true)
    }

    override fun HooWebPageShowCustomView() {
        super.HooWebPageShowCustomView()
        EventBus.getEvent("EventPlayerShowNative", Boolean::class.java, null).postValue(true)

    }


    override fun shareTo(
        context: Context?,
        data: MutableMap<String, Any>?,
        function: CallBackFunction?
    ) {
        super.shareTo(context, data, function)

        // The callback goes to HogeWebViewInitializer before the dialog opens, and this happens
        // even when data is null.
        HogeWebViewInitializer.notifyShareStart(function)

        if(data!=null){
            val model = JsonUtils.fromJson(
                JsonUtils.toJson(data),
                MXUShareRequest::class.java
            )
            val shareData = model.toMapWithoutPosters()
            CommonMethods.showShareDialog(FlutterBoost.instance().currentActivity(), shareData)
        }

    }

}
