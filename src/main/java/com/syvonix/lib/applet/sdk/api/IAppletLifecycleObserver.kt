package com.syvonix.lib.applet.sdk.api

/**
 * 小程序生命周期监听
 * 当小程序触发以下生命周期时，会回调相应的方法
 * 1、onInitCompletion：小程序初始化完成。
 * 2、onOpen：小程序开始打开。
 * 3、onOpenFailure：小程序打开失败。
 * 4、onActive：小程序显示在前台。
 * 5、onInActive：小程序退至后台。
 * 6、onClose：小程序关闭。
 * 7、onDestroy：小程序销毁。
 */
public interface IAppletLifecycleObserver {

    /**
     * 小程序初始化完成
     */
    public fun onInitCompletion(appId: String)

    /**
     * 打开小程序时触发
     */
    public fun onOpen(appId: String)

    /**
     * 打开小程序失败时触发
     */
    public fun onOpenFailure(appId: String, reason: String)

    /**
     * 小程序被打开
     */
    public fun onActive(appId: String)

    /**
     * 小程序界面被隐藏
     */
    public fun onInActive(appId: String)

    /**
     * 关闭小程序
     */
    public fun onClose(appId: String)

    /**
     * 释放小程序容器
     */
    public fun onDestroy(appId: String)

}
