package com.syvonix.lib.applet.config

import android.content.Context
import android.graphics.Color
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.modules.ext.appendHtmlSuffix
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.isFinFileScheme
import com.syvonix.lib.applet.utils.ColorUtil
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import org.json.JSONObject

/**
 * One running applet's configuration: which applet, from which store, on which base library, and
 * the settings of its app config (the entry page and the window settings, global and per page),
 * read by [initConfig] when the service gives them.
 */
open class AppConfig(
    val appId: String,
    val finAppletStoreName: String,
    val frameworkVersion: String
) {
    /**
     * The domains the applet may reach.
     */
    var domains: List<String>? = null

    private var appJson: JSONObject = JSONObject()

    private var initialized = false

    private val onInitializeCallbacks = ArrayList<() -> Unit>()

    /** The entry page, with its .html suffix. */
    var rootPath: String = ""
        private set

    /** Whether the app config turns dark mode on. */
    var darkMode: Boolean = false
        private set

    private var showBackToHomePage = false

    /** Whether the app config lets the applet's screens be captured (its "enableScreenShot", on by default). */
    val enableScreenShot: Boolean
        get() = appJson.optBoolean("enableScreenShot", true)

    /**
     * Reads the app config [appJson] (nothing changes for an empty or broken one) and runs the
     * callbacks that waited for it.
     */
    fun initConfig(context: Context, host: Any?, appJson: String?) {
        if (!appJson.isNullOrEmpty()) {
            val json = try {
                JSONObject(appJson)
            } catch (e: Exception) {
                null
            }
            if (json != null) {
                this.appJson = json
                val entry = json.optString("entryPagePath").ifEmpty {
                    json.optJSONArray("pages")?.optString(0).orEmpty()
                }
                rootPath = if (entry.isEmpty()) "" else entry.removePrefix("/").appendHtmlSuffix()
                darkMode = json.optBoolean("darkmode", false)
            }
        }
        initialized = true
        val callbacks = ArrayList(onInitializeCallbacks)
        onInitializeCallbacks.clear()
        callbacks.forEach { it() }
    }

    @JvmName("rootPathOf")
    fun getRootPath(): String = rootPath

    fun isRootPath(path: String?): Boolean =
        rootPath.isNotEmpty() && path.getPathWithoutQuery().removePrefix("/").appendHtmlSuffix() == rootPath

    fun setShowBackToHomePage(show: Boolean) {
        showBackToHomePage = show
    }

    fun isShowBackToHomePage(): Boolean = showBackToHomePage

    /** Runs [callback] once the config is read: now, if it already is. */
    /** Whether [initConfig] has read the app config. */
    fun isInitialized(): Boolean = initialized

    fun addOnInitializeCallback(callback: () -> Unit) {
        if (initialized) callback() else onInitializeCallbacks.add(callback)
    }

    /**
     * The window setting [key] of the page at [path], else the global one.
     */
    private fun windowValue(path: String?, key: String): Any? {
        val pageKey = path.getPathWithoutQuery().removePrefix("/")
        if (pageKey.isNotEmpty()) {
            val page = appJson.optJSONObject("page")?.optJSONObject(pageKey.appendHtmlSuffix())
            val pageWindow = page?.optJSONObject("window") ?: page
            if (pageWindow != null && pageWindow.has(key)) return pageWindow.opt(key)
        }
        val global = appJson.optJSONObject("global")?.optJSONObject("window") ?: appJson.optJSONObject("window")
        return if (global != null && global.has(key)) global.opt(key) else null
    }

    /** Whether the app config puts the tab bar at the top (tabBar.position "top"). */
    /** The orientation a game's config asks for ("deviceOrientation": "portrait" or "landscape"), or "". */
    fun getDeviceOrientation(): String = appJson.optString("deviceOrientation")

    /** The page's window pageOrientation ("portrait", "landscape", "auto"), else the app's. */
    fun getPageOrientation(path: String?): String? = windowValue(path, "pageOrientation") as? String

    fun isTopTabBar(): Boolean = appJson.optJSONObject("tabBar")?.optString("position") == "top"

    /** Whether the applet draws its own tab bar (tabBar.custom). */
    fun isCustomTabBar(): Boolean = appJson.optJSONObject("tabBar")?.optBoolean("custom", false) == true

    fun isEnablePullDownRefresh(path: String?): Boolean = windowValue(path, "enablePullDownRefresh") == true

    fun getBackgroundColor(context: Context, path: String?): Int =
        ColorUtil.parseColor(windowValue(path, "backgroundColor") as? String, Color.WHITE)

    /**
     * The colour of the pull-down header's text: light text for "light", grey otherwise.
     */
    fun getBackgroundTextStyle(context: Context, path: String?): String =
        if (windowValue(path, "backgroundTextStyle") == "light") "#99ffffff" else "#cc888888"

    fun getNavigationBarTitleText(path: String?): String =
        windowValue(path, "navigationBarTitleText") as? String ?: ""

    /** The tab bar's items (tabBar.list: pagePath, text, iconPath ...), null without a tab bar. */
    fun getTabBarList(): org.json.JSONArray? = appJson.optJSONObject("tabBar")?.optJSONArray("list")

    /** The folder the applet's files are unzipped to, ending with a separator. */
    fun getMiniAppSourcePath(context: Context): String =
        StorageUtil.getMiniAppSourceDir(context, finAppletStoreName, frameworkVersion, appId).absolutePath + File.separator

    /**
     * The file a path of the applet names: a finfile:// path in the applet's user, temp or store
     * folder, any other path in its unzipped files.
     */
    fun getLocalFileAbsolutePath(context: Context, path: String): String {
        if (path.isFinFileScheme()) {
            return AbsAppletDirProvider.convertFinFilePath(context, this, path)
        }
        return File(getMiniAppSourcePath(context), path.removePrefix("/")).absolutePath
    }

    fun getLocalFile(context: Context, path: String): File = File(getLocalFileAbsolutePath(context, path))

    /**
     * The app config's preloadRule entry of the page [name] (with or without a leading slash or
     * .html suffix): the packages to fetch ahead and on which network ("wifi" or "all").
     */
    fun getPreloadRuleItem(name: String?): PreloadRuleItem? {
        val page = name.getPathWithoutQuery().removePrefix("/")
        if (page.isEmpty()) return null
        val rules = appJson.optJSONObject("preloadRule") ?: return null
        val rule = rules.optJSONObject(page) ?: rules.optJSONObject(page.removeSuffix(".html")) ?: return null
        val packages = rule.optJSONArray("packages")?.let { array ->
            (0 until array.length()).map { array.optString(it) }.filter { it.isNotEmpty() }
        }.orEmpty()
        return PreloadRuleItem(rule.optString("network", "wifi"), packages)
    }

    /**
     * A page path as the packages list names it. This runtime loads no plugins, so paths carry no
     * plugin scheme to resolve and stay as they are.
     */
    fun replacePluginUrl(url: String): String = url

    /** One preloadRule entry of the app config. */
    data class PreloadRuleItem(val network: String, val packages: List<String>)

    // called by FinContext (launch trace), Host (tab pages) and WebModuleApi (page urls)
    companion object {
        /**
         * A page url as the config names the page: no leading '/', no ".html", no query (unless
         * [withoutQuery] is false).
         */
        @JvmStatic
        fun getPath(url: String?, withoutQuery: Boolean = true): String {
            val text = url.orEmpty().removePrefix("/")
            val path = text.substringBefore("?")
            return path.removeSuffix(".html") + if (withoutQuery) "" else text.removePrefix(path)
        }
    }

    // called by WebViewEngine/WebViewContainer: the base library's folder and its stream (ftpkg) file
    fun getFrameworkDir(context: Context): File =
        StorageUtil.getFrameworkDir(context, finAppletStoreName, frameworkVersion)

    fun getStreamLoadFrameworkFile(context: Context): File =
        StorageUtil.getStreamFrameworkFile(context, finAppletStoreName, frameworkVersion)

    /** A game's page template in the base library, its script and its config in the applet's files. */
    fun getFrameworkGameFrameHtml(context: Context): File = File(getFrameworkDir(context), "script/game-frame.html")

    fun getGameJsFile(context: Context): File = File(getMiniAppSourcePath(context), "game.js")

    fun getGameJsonFile(context: Context): File = File(getMiniAppSourcePath(context), "game.json")
}
