/*
 * Pins a home-screen shortcut that reopens a release applet at its current page. addShortcut
 * either hands off to a ShortcutHandler subclass named in the config, or picks the AndroidX compat
 * path below API 26 and the platform ShortcutManager path from API 26. Both built-in paths load
 * the cached avatar as a compressed bitmap icon, build a router URL intent aimed at
 * UrlRouterActivity, use the appId as the shortcut id, and show ShortcutHintDialog once the
 * request returns without error. Only the platform path checks for an existing pin and updates it
 * instead of requesting another.
 */
package com.syvonix.lib.applet.modules.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.compressToTargetSize
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.shortcut.hint.ShortcutHintDialog

/**
 * 添加到桌面
 *
 */
object ShortcutHelper {

    /**
     * When a handler class is configured, the built-in shortcut code is skipped entirely; if the
     * class cannot be loaded or created, the failure is logged and no shortcut is added.
     */
    @JvmStatic
    fun addShortcut(activity: FinAppHomeActivity, appInfo: FinAppInfo, appletCurrentPath: String) {
        val shortcutHandlerClass = activity.getConfigProvider().finAppConfig.shortcutHandlerClass
        if (shortcutHandlerClass.isNullOrEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                addLegacyShortcut(activity, appInfo, appletCurrentPath)
            } else {
                addPinnedShortcut(activity, appInfo, appletCurrentPath)
            }
        } else {
            var handler: ShortcutHandler? = null
            try {
                // The name must be fully qualified with an accessible no-argument constructor; a
                // class that is not a ShortcutHandler throws ClassCastException, which the catch
                // below also logs.
                handler = Class.forName(shortcutHandlerClass).newInstance() as ShortcutHandler
            } catch (e: Exception) {
                FLog.w("ShortcutHelper", null, e)
            }
            handler?.addToDesktop(activity, appInfo, appletCurrentPath)
        }
    }

    /**
     * Used below API 26, where the platform pin API is unavailable, so the AndroidX compat builder
     * and manager are used instead.
     */
    private fun addLegacyShortcut(context: Context, info: FinAppInfo, appletCurrentPath: String) {
        // A null appType becomes an empty string and fails this check, so only release applets
        // with a non-blank title ever get a shortcut.
        if ((info.appType ?: "") != "release") {
            return
        }
        val appName = info.appTitle ?: ""
        if (appName.isBlank()) {
            return
        }
        var icon: IconCompat? = null
        try {
            val avatarUrl = info.appAvatar ?: ""
            // Only the image loader's disk cache is read; any exception while creating the icon
            // leaves it null, and the shortcut is then built without one.
            val avatarFile = ImageLoader.get(context).getDiskCacheFile(avatarUrl)
            val bitmap = BitmapFactory.decodeFile(avatarFile.absolutePath)
            icon = IconCompat.createWithBitmap(bitmap?.compressToTargetSize(100 * 1024))
        } catch (e: Exception) {
            // ignore
        }
        val apiServer = info.finStoreConfig.apiServer
        // The router URL carries appId, current path and apiServer as a query; the path is
        // encoded, so characters like & in it stay inside the path value.
        val url = context.getString(R.string.fin_applet_router_url_scheme) + "://applet/appid/" +
            (info.appId ?: "") + "?path=" + Uri.encode(appletCurrentPath) + "&apiServer=" + apiServer
        // The explicit component is named by string, so UrlRouterActivity must exist in the host
        // package; ACTION_VIEW plus the URL data tells it which applet and page to open.
        val intent = Intent().apply {
            component = ComponentName(context.packageName, "com.syvonix.lib.applet.modules.urlrouter.UrlRouterActivity")
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }
        try {
            // The appId is the shortcut id, so each applet maps to a single shortcut, and adding
            // it again reuses the same id.
            val shortcutInfo = ShortcutInfoCompat.Builder(context, info.appId ?: "").run {
                icon?.let {
                    setIcon(it)
                }
                setIntent(intent)
                setLongLabel(appName)
                setShortLabel(appName)
                build()
            }
            // The null callback means acceptance is never observed, so the hint dialog appears
            // whether or not the user confirms the pin.
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)
            showHintDialog(context, info)
        } catch (e: Exception) {
            FLog.w("ShortcutHelper", null, e)
        }
    }

    /**
     * Platform path for API 26 and up; it differs from the compat path only in checking for an
     * existing pin before requesting one.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun addPinnedShortcut(context: Context, info: FinAppInfo, appletCurrentPath: String) {
        if ((info.appType ?: "") != "release") {
            return
        }
        val appName = info.appTitle ?: ""
        if (appName.isBlank()) {
            return
        }
        var icon: Icon? = null
        try {
            val avatarUrl = info.appAvatar ?: ""
            val avatarFile = ImageLoader.get(context).getDiskCacheFile(avatarUrl)
            val bitmap = BitmapFactory.decodeFile(avatarFile.absolutePath)
            icon = Icon.createWithBitmap(bitmap?.compressToTargetSize(100 * 1024))
        } catch (e: Exception) {
            // ignore
        }
        val apiServer = info.finStoreConfig.apiServer
        // Same URL as the compat path; for example the path pages/a?x=1 becomes pages%2Fa%3Fx%3D1,
        // because Uri.encode escapes '/', '?' and '='.
        val url = context.getString(R.string.fin_applet_router_url_scheme) + "://applet/appid/" +
            (info.appId ?: "") + "?path=" + Uri.encode(appletCurrentPath) + "&apiServer=" + apiServer
        val intent = Intent().apply {
            component = ComponentName(context.packageName, "com.syvonix.lib.applet.modules.urlrouter.UrlRouterActivity")
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }
        try {
            // The platform builder rejects an empty id or short label, and any such exception is
            // logged by the catch below; the blank-title check above avoids the label case.
            val shortcutInfo = ShortcutInfo.Builder(context, info.appId ?: "").run {
                icon?.let {
                    setIcon(it)
                }
                setIntent(intent)
                setLongLabel(appName)
                setShortLabel(appName)
                build()
            }
            // If a pin is already found, the shortcut is refreshed in place with the current
            // label, icon and intent rather than asking the user to pin it again.
            if (isShortcutPinned(context, info.appId ?: "")) {
                val manager = context.getSystemService(ShortcutManager::class.java)
                manager.updateShortcuts(arrayListOf(shortcutInfo))
            } else {
                val manager = context.getSystemService(ShortcutManager::class.java)
                manager.requestPinShortcut(shortcutInfo, null)
            }
            showHintDialog(context, info)
        } catch (e: Exception) {
            FLog.w("ShortcutHelper", null, e)
        }
    }

    /**
     * True if the system lists a pinned shortcut with this id or, failing that, if the Launcher3
     * favorites table has a row whose title equals the id.
     */
    private fun isShortcutPinned(context: Context, shortcutId: String): Boolean {
        val pinnedShortcut = findPinnedShortcut(context, shortcutId)
        if (pinnedShortcut != null) {
            return true
        }

        // 查询 Launcher3 桌面收藏中的快捷方式
        val uri = Uri.parse("content://com.android.launcher3.settings/favorites?notify=true")
        // A null cursor, such as when the provider is absent, or a refused query counts as zero matches.
        val count = try {
            val cursor = context.contentResolver.query(uri, null, "title=?", arrayOf(shortcutId), null)
            val found = cursor?.count ?: 0
            cursor?.close()
            found
        } catch (e: Exception) {
            FLog.w("ShortcutHelper", null, e)
            0
        }
        return count > 0
    }

    /**
     * Below API 25 the pinned list is not read, so null is returned and only the launcher query
     * decides.
     */
    private fun findPinnedShortcut(context: Context, shortcutId: String): ShortcutInfo? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }
        val manager = context.getSystemService(ShortcutManager::class.java)
        // Matching is by exact id against the pinned shortcuts this manager returns for the
        // calling app.
        val pinned = manager.pinnedShortcuts
        for (shortcut in pinned) {
            if (shortcut.id == shortcutId) {
                return shortcut
            }
        }
        return null
    }

    /**
     * Called after both a new pin request and an update, and only when neither threw.
     */
    private fun showHintDialog(context: Context, info: FinAppInfo) {
        ShortcutHintDialog(context, info).show()
    }
}
