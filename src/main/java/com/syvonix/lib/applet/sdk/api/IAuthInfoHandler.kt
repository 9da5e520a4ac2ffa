package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * 授权信息处理handler
 */
public interface IAuthInfoHandler {

    /**
     * @param context
     * @property appInfo FinAppInfo
     * @property docName String 点击的协议名称
     * @property docUrl String 点击的协议url
     * @return Boolean 拦截（true） | 不拦截（false）
     */
    public fun onDocLinkClicked(context: Context, appInfo: FinAppInfo, docName: String, docUrl: String): Boolean

    /**
     * 自定义授权信息
     * @property callback IAuthInfoCallback 返回自定义的授权信息
     */
    public fun customizeAuthInfo(context: Context, appId: String, appInfo: FinAppInfo, callback: IAuthInfoCallback)

    /**
     * Every field is optional and mutable; JvmOverloads lets Java callers pass any leading subset
     * of arguments.
     */
    public class AuthInfo @JvmOverloads constructor(
        public var title: String? = null,
        public var copyWriting: String? = null,
        public var docName: String? = null,
        public var docUrl: String? = null
    )

    public interface IAuthInfoCallback {
        public fun authInfoCallback(authInfo: AuthInfo)
    }

    public companion object {
        /**
         * 得到实例
         * @param className String?
         * @return IAuthInfoHandler?
         */
        fun getInstance(className: String?): IAuthInfoHandler? {
            // Blank names are rejected before reflection, so no class lookup is tried for them.
            if (className == null || className.isBlank()) {
                return null
            }
            // The class must have a public no-argument constructor and implement IAuthInfoHandler;
            // otherwise null is returned.
            val handler: IAuthInfoHandler? = try {
                Class.forName(className).newInstance() as IAuthInfoHandler
            } catch (e: Exception) {
                null
            }
            return handler
        }
    }
}
