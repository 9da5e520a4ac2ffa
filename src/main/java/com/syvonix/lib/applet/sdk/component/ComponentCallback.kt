package com.syvonix.lib.applet.sdk.component

/**
 * Callbacks for an embedded applet component; onComponentCreated hands over the holder used to
 * destroy it later.
 */
public interface ComponentCallback {

    /**
     * 内容加载成功回调
     * */
    fun onContentLoaded()

    /**
     * 接收小程序的返回数据
     * */
    fun onSuccess(result: String)

    /**
     * 返回错误信息
     *
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     */
    fun onError(errorCode: Int, errorMessage: String)

    /**
     * 组件创建成功后会调用此方法，返回ComponentHolder类
     */
    fun onComponentCreated(holder: ComponentHolder)

    /**
     * 相关大小信息变化的回调
     *
     * @param width 小程序组件内容的宽
     * @param height 小程序组件内容的高
     */
    fun onContentSizeChanged(width: Int, height: Int)
}
