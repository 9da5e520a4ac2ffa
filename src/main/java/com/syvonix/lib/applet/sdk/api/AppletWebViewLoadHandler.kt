package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * 小程序监听网页加载，根据页面含WebView加载的Url地址决定页面是否渲染
 */
public open class AppletWebViewLoadHandler {
    /**
     * 页面是否渲染
     * @param context [Context]
     * @param appInfo [FinAppInfo]
     * @param url String
     * @param callback [UrlCanLoadCallback]
     */
    public open fun webviewCanLoadUrl(context: Context, appInfo: FinAppInfo, url: String, callback: UrlCanLoadCallback) {
        // Default allows every URL. Overrides must call onResult exactly once, possibly
        // asynchronously, or rendering of the page is never decided.
        callback.onResult(true)
    }

    /**
     *  调用 onResult，传入明确的 Boolean 值，表示该页面是否可以被渲染
     */
    public interface UrlCanLoadCallback {
        /**
         *  当前可否被访问
         */
        public fun onResult(result: Boolean)
    }

    public companion object {
        /**
         * 得到实例
         * @param className String?
         * @return AppletWebViewLoadHandler?
         */
        fun getInstance(className: String?): AppletWebViewLoadHandler? {
            val handler: AppletWebViewLoadHandler? = try {
                if (className != null) Class.forName(className).newInstance() as AppletWebViewLoadHandler else null
            } catch (e: Exception) {
                null
            }
            return handler
        }
    }
}
