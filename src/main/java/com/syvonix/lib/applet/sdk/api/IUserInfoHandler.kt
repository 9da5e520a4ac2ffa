package com.syvonix.lib.applet.sdk.api

/**
 * Implementations hand back user info through the callback, so the result may arrive
 * asynchronously.
 */
public interface IUserInfoHandler {
    /**
     * 获取用户信息
     * @property callback [IAppletHandler.IAppletCallback] 拿到用户信息后可通过此方法返回。
     * @return Unit
     */
    public fun getUserInfo(callback: IAppletHandler.IAppletCallback)
}
