package com.syvonix.lib.applet.interfaces.handler

import com.syvonix.lib.applet.interfaces.ICallback

abstract class AbstractApiHandler<T> : ApiHandler {

    /**
     * 解析参数
     *
     * @param params 参数字符串
     */
    abstract fun parseParams(params: String): T

    /**
     * 异步调用
     *
     * @param param 参数
     * @param event 事件名
     * @param callback 回调接口
     *
     * @see ICallback#onFail(com.syvonix.lib.applet.interfaces.ICallback.ErrorStatus)
     * @see ICallback#onSuccess()
     */
    open fun onInvokeAsync(event: String, param: T?, callback: ICallback) {
        // Reached when a subclass overrides neither async method; the message assumes the caller
        // tried invokeSync first and got null.
        TODO(
            "onInvokeAsync NOT implemented, You can see this error when " +
                "onInvokeSync returned null for $event event"
        )
    }

    /**
     * 同步调用
     *
     * @param param 参数
     * @param event 事件名
     *
     * @return 返回值
     */
    open fun onInvokeSync(event: String, param: T?): String? = null

    /**
     * Params are parsed before the handler runs, so a parse failure throws here and the callback
     * is never invoked.
     */
    final override fun invokeAsync(event: String, params: String, callback: ICallback) {
        onInvokeAsync(event, parseParams(params), callback)
    }

    /**
     * A null result from onInvokeSync is passed straight back to the caller.
     */
    final override fun invokeSync(event: String, params: String): String? {
        return onInvokeSync(event, parseParams(params))
    }
}
