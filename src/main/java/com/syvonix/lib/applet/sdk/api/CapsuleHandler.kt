package com.syvonix.lib.applet.sdk.api

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.TabBarPage
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuItem

/**
 * 胶囊按钮回调处理
 */
public open class CapsuleHandler {

    /**
     * 获取注册的MoreMenuItem
     * @param appId String
     * @return List<MoreMenuItem>?
     */
    public open fun getRegisteredMoreMenuItems(context: Context, appId: String): List<MoreMenuItem>? = null

    /**
     * 注册的MoreMenuItem点击事件
     * @param context [Context]
     * @param appId String
     * @param path String
     * @param menuItemId String
     * @param data String? 回调数据
     * @param bitmap [Bitmap]?
     * @param callback [IAppletHandler.IAppletCallback] 回调函数
     * @return Unit
     */
    public open fun onRegisteredMoreMenuItemClicked(
        context: Context,
        appId: String,
        path: String,
        menuItemId: String,
        data: String?,
        bitmap: Bitmap?,
        callback: IAppletHandler.IAppletCallback
    ) {
    }

    /**
     * 自定义胶囊按钮的更多操作
     * @param context Context
     * @param appId String
     * @param handler [MoreButtonClickHandler]
     * @return Unit
     */
    public open fun onMoreButtonClick(
        context: Context,
        appId: String,
        handler: MoreButtonClickHandler
    ) {
    }


    /**
     * 默认更多处理
     * @constructor
     */
    public class MoreButtonClickHandler(private val host: Host) {

        /**
         * Offline-web applets show the more menu through the offline web manager; otherwise the
         * current page, when it is a TabBarPage, shows it. A host that is not an
         * AppHost, or a non-TabBarPage page, makes this a no-op.
         */
        fun changeDefaultMoreMenuVisibility() {
            if (host.finAppInfo.isOfflineWeb) {
                (host as? AppHost)?.getOfflineWebManager()?.showMoreMenu()
            } else {
                (host.getPage() as? TabBarPage)?.showMoreMenu()
            }
        }
    }

    /**
     * 自定义胶囊按钮关闭小程序操作
     * @param context Context
     * @param appId String
     * @param handler [CloseButtonClickHandler]
     * @return Unit
     */
    public open fun onCloseButtonClick(context: Context, appId: String, handler: CloseButtonClickHandler) {
    }

    /**
     * 默认关闭处理
     * @constructor
     */
    public class CloseButtonClickHandler(private val appHost: AppHost) {

        /**
         * Closes the whole host rather than a single page, so it ends the applet session.
         */
        fun closeApplet() {
            appHost.closeHost()
        }
    }
}
