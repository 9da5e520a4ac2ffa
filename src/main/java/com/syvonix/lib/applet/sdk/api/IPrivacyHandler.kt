package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * 隐私协议
 */
public interface IPrivacyHandler {
    /**
     * 获取隐私协议信息
     * @property appInfo FinAppInfo
     * @property callback GetPrivacyInfoCallback
     * @return Unit
     */
    public fun getPrivacyInfo(context: Context, appInfo: FinAppInfo, callback: GetPrivacyInfoCallback)

    /**
     * 是否拦截该协议的链接的点击事件
     * @param appInfo FinAppInfo
     * @param docName String 点击的协议名称
     * @param docUrl String 点击的协议url
     * @return Boolean 拦截（true） | 不拦截（false）
     */
    public fun onDocLinkClicked(context: Context, appInfo: FinAppInfo, docName: String, docUrl: String): Boolean

    /**
     * 隐私协议信息
     *
     */
    public class PrivacyInfo @JvmOverloads constructor(
        public var docName: String? = null,
        public var docUrl: String? = null
    )

    /**
     * 隐私协议信息回调
     */
    public interface GetPrivacyInfoCallback {
        /**
         * There is only a success path, so implementations always need to call onSuccess to let
         * the flow proceed.
         */
        public fun onSuccess(privacyInfo: PrivacyInfo)
    }

    public companion object {
        /**
         * 得到实例
         * @param className String?
         * @return IPrivacyHandler?
         */
        fun getInstance(className: String?): IPrivacyHandler? {
            // A null or blank class name returns null straight away without reflection.
            if (className == null || className.isBlank()) {
                return null
            }
            // Any failure to load, construct or cast the class returns null instead of
            // propagating.
            val handler: IPrivacyHandler? = try {
                Class.forName(className).newInstance() as IPrivacyHandler
            } catch (e: Exception) {
                null
            }
            return handler
        }
    }
}
