package com.syvonix.lib.applet.interfaces.handler

import android.content.Intent
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

interface IApiInner : IApi {

    /**
     * 实现此方法以注册并实现API
     * @return 返回结果的Map集合
     */
    fun getApis(): Map<String, ApiHandler>

    /**
     * 获取所有API名称
     * @return 返回Names数组
     */
    fun getApiNames(): Array<String> {
        // getApis is called again on each use, so the names reflect its current map.
        return getApis().keys.toTypedArray()
    }

    /**
     * 同步调用
     *
     * @param event 事件名
     * @param params 参数
     *
     * @return 返回值
     */
    fun invokeSync(event: String, params: String): String? {
        // Returns null both for an unregistered event and for a handler that has no sync result,
        // so callers cannot tell these apart.
        return getApis()[event]?.invokeSync(event, params)
    }

    /**
     * 异步调用
     *
     * @param event 事件名
     * @param params 参数
     * @param callback 回调接口
     *
     * @see ICallback#onFail(com.syvonix.lib.applet.interfaces.ICallback.ErrorStatus)
     * @see ICallback#onSuccess()
     */
    fun invokeAsync(event: String, params: String, callback: ICallback) {
        // An unregistered event throws ApiNotSupportedException instead of failing silently,
        // unlike invokeSync.
        getApis()[event]?.invokeAsync(event, params, callback) ?: throw ApiNotSupportedException(event)
    }

    /**
     * Always throws; the JSONObject signature must not be used, and calls should go through
     * invokeAsync with a String.
     */
    fun invokeAsyncUnsupported(event: String?, param: JSONObject?, callback: ICallback?) {
        throw UnsupportedOperationException("Do not use this, use IApiInner.invokeAsync(String, String, ICallback)")
    }

    /**
     * 从Activity.onActivityResult()传递过来的事件
     *
     * @see Activity.onActivityResult()
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?) {}

    /**
     * 从Activity.onNewIntent()传递过来的事件
     *
     * @see Activity.onNewIntent()
     */
    fun onNewIntent(intent: Intent?) {}

    fun onStart() {}

    fun onStop() {}

    fun onResume() {}

    override fun onDestroy() {}

    class ApiNotSupportedException(apiName: String) : RuntimeException("The api($apiName) not supported")
}
