/*
 * Applies tab bar calls to the current page. invoke runs its checks in order: a current page
 * exists, the app config does not use a custom tab bar, and the page is a tab bar page. Each
 * failed check reports its own failure message and stops. Badge, red-dot and item calls go through
 * withIndex, which validates the index, runs the change and then reports success. Visibility and
 * style calls report success directly.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.TabBarPage
import org.json.JSONObject

class TabBarApi(private val host: Host) : BaseApi(host.activity) {

    override fun apis(): Array<String> {
        return arrayOf(
            "setTabBarBadge",
            "removeTabBarBadge",
            "showTabBarRedDot",
            "hideTabBarRedDot",
            "showTabBar",
            "hideTabBar",
            "setTabBarStyle",
            "setTabBarItem"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        val page = host.pageStack?.currentPage()
        if (page == null) {
            fail(callback, "not TabBar page")
            return
        }
        val tabBarPage = page as TabBarPage
        // This check runs before isTabBarPage, so an app with a custom tab bar always gets "custom
        // TabBar", even on a page without a tab bar.
        if (page.appConfig.isCustomTabBar()) {
            fail(callback, "custom TabBar")
            return
        }
        if (!tabBarPage.isTabBarPage()) {
            fail(callback, "not TabBar page")
            return
        }
        when (event) {
            "setTabBarBadge" -> {
                setBadge(tabBarPage, param, callback)
            }
            "removeTabBarBadge" -> {
                removeBadge(tabBarPage, param, callback)
            }
            "showTabBarRedDot" -> {
                setRedDot(tabBarPage, param, callback, true)
            }
            "hideTabBarRedDot" -> {
                setRedDot(tabBarPage, param, callback, false)
            }
            "showTabBar" -> {
                setVisible(tabBarPage, param, callback, true)
            }
            "hideTabBar" -> {
                setVisible(tabBarPage, param, callback, false)
            }
            "setTabBarStyle" -> {
                setStyle(tabBarPage, param, callback)
            }
            "setTabBarItem" -> {
                setItem(tabBarPage, param, callback)
            }
        }
    }

    private fun setBadge(tabBarPage: TabBarPage, json: JSONObject, callback: ICallback) {
        withIndex(json, callback) {
            val text = json.optString("text")
            tabBarPage.setBadge(it, text)
        }
    }

    private fun removeBadge(tabBarPage: TabBarPage, json: JSONObject, callback: ICallback) {
        withIndex(json, callback) {
            // Removing a badge is setBadge with null text.
            tabBarPage.setBadge(it, null)
        }
    }

    private fun setRedDot(tabBarPage: TabBarPage, json: JSONObject, callback: ICallback, show: Boolean) {
        withIndex(json, callback) {
            tabBarPage.setRedDot(it, show)
        }
    }

    private fun setItem(tabBarPage: TabBarPage, json: JSONObject, callback: ICallback) {
        withIndex(json, callback) {
            // A missing text key is passed as null, which keeps it apart from an explicit empty
            // string. Missing icon paths become empty strings through optString.
            val text = if (json.has("text")) json.optString("text") else null
            val iconPath = json.optString("iconPath")
            val selectedIconPath = json.optString("selectedIconPath")
            tabBarPage.setItem(it, text, iconPath, selectedIconPath)
        }
    }

    private fun setVisible(tabBarPage: TabBarPage, json: JSONObject, callback: ICallback, visible: Boolean) {
        // animation is false when absent.
        val animation = json.optBoolean("animation")
        tabBarPage.setVisible(visible, animation)
        callback.onSuccess(null)
    }

    private fun setStyle(tabBarPage: TabBarPage, json: JSONObject, callback: ICallback) {
        // Any missing style key is passed as an empty string.
        val color = json.optString("color")
        val selectedColor = json.optString("selectedColor")
        val backgroundColor = json.optString("backgroundColor")
        val borderStyle = json.optString("borderStyle")
        tabBarPage.setStyle(color, selectedColor, backgroundColor, borderStyle)
        callback.onSuccess(null)
    }

    /**
     * The index must be present and at least 0. With {"index":2} the block runs with 2 and success
     * follows, while {} or {"index":-1} fails without running the block. A value that cannot be
     * read as an int makes getInt throw JSONException.
     */
    private fun withIndex(json: JSONObject, callback: ICallback, block: (index: Int) -> Unit) {
        if (json.has("index")) {
            val index = json.getInt("index")
            if (index < 0) {
                callback.onFail()
            } else {
                block(index)
                callback.onSuccess(null)
            }
        } else {
            callback.onFail()
        }
    }
}
