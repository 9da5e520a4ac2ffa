/*
 * Answers the synchronous getMenuButtonBoundingClientRect call with the capsule button container's
 * rectangle in dp, and hands the measuring to MenuHandler. A missing title bar, capsule or
 * container returns a failure result instead.
 */
package com.syvonix.lib.applet.api.menu

import android.content.res.Configuration
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.screenOrientation
import org.json.JSONObject

class GetMenuButtonRectApi(
    host: AppHost
) :
    SyncApi(host.activity) {

    private val appHost: AppHost = host

    /**
     * Created on the first invoke, not at construction.
     */
    private val menuHandlerDelegate: Lazy<MenuHandler> = lazy {
        MenuHandler(host)
    }
    private val menuHandler: MenuHandler by menuHandlerDelegate

    override fun apis(): Array<String> {
        return arrayOf(API_GET_MENU_BUTTON_BOUNDING_CLIENT_RECT)
    }

    override fun invoke(event: String, param: JSONObject): String {
        val buttonContainer =
            appHost.titleBarView?.getCapsuleView()?.buttonContainer
                ?: return getFailureRes(event, "buttonContainer is null").toString()
        val orientation = appHost.activity.screenOrientation()
        // Portrait and landscape both skip MenuHandler's cross-orientation left conversion because
        // the orientation passed in matches. Any other orientation value goes to the landscape
        // method, which then converts.
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuHandler.getPortraitMenuButtonRect(buttonContainer, orientation).toString()
        } else {
            menuHandler.getLandscapeMenuButtonRect(buttonContainer, orientation).toString()
        }
    }

    companion object {
        private const val API_GET_MENU_BUTTON_BOUNDING_CLIENT_RECT = "getMenuButtonBoundingClientRect"
    }
}
