/*
 * Answers the applet's system, device, window, app and permission queries from the host activity,
 * with sizes converted from pixels to dp. getSystemInfo runs the other queries and merges their
 * keys into one object. Each query reads live state, so its results follow the window, settings
 * and grants at the time of the call.
 */
package com.syvonix.lib.applet.api.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.getStatusBarHeightInPixel
import com.syvonix.lib.applet.modules.ext.isNightMode
import com.syvonix.lib.applet.modules.ext.px2dip
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.modules.ext.windowHeight
import com.syvonix.lib.applet.modules.ext.windowWidth
import com.syvonix.lib.applet.utils.CpuUtils
import com.syvonix.lib.applet.utils.appVersion
import org.json.JSONObject
import java.util.Locale

/**
 * Gathers what the system, window and app information events answer, sizes in dp as an applet
 * measures them.
 */
class SystemInfoHandler(private val host: Host) {

    private val context: Context get() = host.activity

    /** Everything the other queries answer, in one object. */
    fun getSystemInfo(): JSONObject? {
        val info = getDeviceInfo()
        // Parts are merged in this order, so a key present in more than one part keeps the value
        // of the last one. platform and fontSizeSetting are then fixed to "android" and 16.
        listOf(getWindowInfo(), getAppBaseInfo(), getSystemSetting(), getAppAuthorizeSetting()).forEach { part ->
            part.keys().forEach { info.put(it, part.get(it)) }
        }
        return info.put("platform", "android").put("fontSizeSetting", 16)
    }

    fun getDeviceInfo(): JSONObject = JSONObject()
        .put("brand", Build.BRAND)
        .put("model", Build.MODEL)
        .put("system", "Android ${Build.VERSION.RELEASE}")
        .put("platform", "android")
        .put("abi", CpuUtils.getCpuArch())
        .put("benchmarkLevel", -1)

    fun getWindowInfo(): JSONObject {
        val width = context.px2dip(context.windowWidth())
        val height = context.px2dip(context.windowHeight())
        val content = host.activity.window?.decorView?.findViewById<View>(android.R.id.content)
        // The content view's size is used once it is laid out. A width or height of 0, or no
        // content view, falls back to the screen size.
        val windowWidth = content?.width?.takeIf { it > 0 }?.let { context.px2dip(it) } ?: width
        val windowHeight = content?.height?.takeIf { it > 0 }?.let { context.px2dip(it) } ?: height
        val statusBar = context.px2dip(context.getStatusBarHeightInPixel())
        // screenTop is the screen height less the window height, e.g. an 800 dp screen with 776 dp
        // of content gives 24. The safe area starts under the status bar, so a 24 dp bar on an 800
        // dp screen leaves a height of 776.
        return JSONObject()
            .put("pixelRatio", context.resources.displayMetrics.density.toDouble())
            .put("screenWidth", width.toDouble())
            .put("screenHeight", height.toDouble())
            .put("windowWidth", windowWidth.toDouble())
            .put("windowHeight", windowHeight.toDouble())
            .put("statusBarHeight", statusBar.toDouble())
            .put("screenTop", (height - windowHeight).toDouble())
            .put("safeArea", JSONObject()
                .put("left", 0).put("right", width.toDouble())
                .put("top", statusBar.toDouble()).put("bottom", height.toDouble())
                .put("width", width.toDouble()).put("height", (height - statusBar).toDouble()))
    }

    fun getAppBaseInfo(): JSONObject {
        // The config's locale wins over the device default; toLanguageTag gives a BCP 47 tag such
        // as "en-US".
        val locale = host.finAppConfig.locale ?: Locale.getDefault()
        return JSONObject()
            .put("SDKVersion", host.finAppInfo.frameworkVersion.orEmpty())
            .put("enableDebug", host.finAppConfig.isDebugMode)
            .put("language", locale.toLanguageTag())
            .put("version", context.appVersion().orEmpty())
            .put("theme", if (context.isNightMode()) "dark" else "light")
    }

    fun getSystemSetting(): JSONObject {
        val location = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // Every orientation other than landscape, including an undefined one, reports portrait.
        // Location counts only the GPS provider, and a missing service or Bluetooth adapter
        // reports false.
        val portrait = context.screenOrientation() != android.content.res.Configuration.ORIENTATION_LANDSCAPE
        return JSONObject()
            .put("bluetoothEnabled", BluetoothAdapter.getDefaultAdapter()?.isEnabled == true)
            .put("locationEnabled", location?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true)
            .put("wifiEnabled", wifi?.isWifiEnabled == true)
            .put("deviceOrientation", if (portrait) "portrait" else "landscape")
    }

    /**
     * Each entry is "authorized" or "denied". Album access is judged by READ_EXTERNAL_STORAGE and
     * location by the fine location permission.
     */
    fun getAppAuthorizeSetting(): JSONObject = JSONObject()
        .put("albumAuthorized", permission(Manifest.permission.READ_EXTERNAL_STORAGE))
        .put("cameraAuthorized", permission(Manifest.permission.CAMERA))
        .put("locationAuthorized", permission(Manifest.permission.ACCESS_FINE_LOCATION))
        .put("microphoneAuthorized", permission(Manifest.permission.RECORD_AUDIO))
        .put("notificationAuthorized",
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) "authorized" else "denied")

    /** The user agent of the current page's web view; null when no page shows. */
    fun getRendererUserAgent(): JSONObject? {
        // Null both when no page is current and when the page has no user agent.
        val userAgent = host.currentPage()?.pageViewUserAgent ?: return null
        return JSONObject().put("userAgent", userAgent)
    }

    private fun permission(name: String): String =
        if (context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) "authorized" else "denied"
}
