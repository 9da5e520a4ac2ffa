/*
 * Opens one of four navigation apps (Amap, Baidu, Tencent or Google) with a driving route to a
 * destination, and offers them in a bottom-sheet chooser. Each open function does the same steps.
 * It checks that its app is installed, builds that app's URI and starts an intent bound to the
 * app's package. If the app is missing or the launch throws, it shows a toast and returns false.
 * showMapChooser first converts bd09ll input to GCJ-02. It then shows only the installed apps and
 * reports the user's choice or cancel through the optional callback.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.CoordinateConverter
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale

// 地图APP启动器

fun openAmap(
    activity: Activity,
    startLng: Double?,
    startLat: Double?,
    startName: String?,
    endLng: Double,
    endLat: Double,
    endName: String
): Boolean {
    // The same message is shown both when the app is not installed and when the launch throws.
    val notInstall = activity.getString(R.string.fin_mop_plugin_amap_not_installed)
    val packageManager = activity.packageManager
    if (isInstalledAmap(packageManager)) {
        // The start name is sent only when both start coordinates exist. Each coordinate falls
        // back to an empty string on its own, so a lone latitude still appears as slat.
        val sname = if (startLng != null && startLat != null) startName ?: "" else ""
        val slat = startLat ?: ""
        val slon = startLng ?: ""
        val dlat = endLat
        val dlon = endLng
        val dname = endName
        // %f formats with a dot and six decimals whatever the device locale, e.g. 39.9 becomes
        // "39.900000"; names are inserted unescaped.
        val url =
            String.format(
                Locale.US,
                "amapuri://route/plan?sid=sourceApplication=&slat=%s&slon=%s&sname=%s&did=&dlat=%f&dlon=%f&dname=%s&dev=0&t=0&rideType=",
                slat, slon, sname, dlat, dlon, dname
            )
        // startActivity throws if no activity in the package handles the URI. That case is
        // reported the same way as a missing app.
        try {
            val intent = Intent(
                "android.intent.action.VIEW"
            ).setPackage("com.autonavi.minimap")
                .addCategory("android.intent.category.DEFAULT")
                .setData(Uri.parse(url))
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
            return false
        }
    } else {
        // Returning false lets the chooser's click handler report failure to the callback.
        Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
        return false
    }
}

fun openBaiduMap(
    activity: Activity,
    startLng: Double?,
    startLat: Double?,
    startName: String?,
    endLng: Double,
    endLat: Double,
    endName: String
): Boolean {
    val notInstall = activity.getString(R.string.fin_mop_plugin_baidu_map_not_installed)
    val packageManager = activity.packageManager
    if (isInstalledBaiduMap(packageManager)) {
        // The origin stays empty unless both start coordinates are given. The coordinates are
        // written with Kotlin's Double toString, not %f, so 39.9 stays "39.9".
        var start = ""
        if (startLng != null && startLat != null) {
            start = "name:${startName ?: ""}|latlng:$startLat,$startLng"
        }
        val dlat = endLat
        val dlon = endLng
        val dname = endName
        // coord_type=gcj02 declares the destination to be in GCJ-02, the system showMapChooser
        // converts bd09ll into.
        val url = String.format(
            Locale.US,
            "baidumap://map/direction?origin=%s&destination=name:%s|latlng:%f,%f&coord_type=gcj02&mode=driving",
            start, dname, dlat, dlon
        )
        try {
            val intent = Intent().setPackage("com.baidu.BaiduMap").setData(Uri.parse(url))
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
            return false
        }
    } else {
        Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
        return false
    }
}

fun openTencentMap(
    activity: Activity,
    startLng: Double?,
    startLat: Double?,
    startName: String?,
    endLng: Double,
    endLat: Double,
    endName: String
): Boolean {
    val notInstall = activity.getString(R.string.fin_mop_plugin_tencent_map_not_installed)
    val packageManager = activity.packageManager
    if (isInstalledTencentMap(packageManager)) {
        // When the start is incomplete, fromcoord is the literal "CurrentLocation". The from name
        // is the start name or an empty string either way.
        val from = "CurrentLocation"
        var fromcoord = from
        if (startLng != null && startLat != null) {
            fromcoord = "$startLat,$startLng"
        }
        val dlat = endLat
        val dlon = endLng
        val dname = endName
        // For example, destination "Park" at (39.9, 116.4) with no start gives
        // from=&fromcoord=CurrentLocation&to=Park&tocoord=39.900000,116.400000.
        val url = String.format(
            Locale.US,
            "qqmap://map/routeplan?type=drive&from=%s&fromcoord=%s&to=%s&tocoord=%f,%f&referer=",
            startName ?: "",
            fromcoord,
            dname,
            dlat,
            dlon
        )
        try {
            val intent = Intent().setPackage("com.tencent.map").setData(Uri.parse(url))
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
            return false
        }
    } else {
        Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
        return false
    }
}

fun openGoogleMap(
    activity: Activity,
    startLng: Double?,
    startLat: Double?,
    endLng: Double,
    endLat: Double
): Boolean {
    val notInstall = activity.getString(R.string.fin_mop_plugin_google_map_not_installed)
    val packageManager = activity.packageManager
    if (isInstalledGoogleMap(packageManager)) {
        // An empty origin is left in the URL as "origin=" when either start coordinate is missing.
        var origin = ""
        if (startLng != null && startLat != null) {
            origin = "$startLat,$startLng"
        }
        val dlat = endLat
        val dlon = endLng
        val uri = String.format(
            Locale.US,
            "https://www.google.com/maps/dir/?api=1&origin=%s&destination=%f,%f&travelmode=driving",
            origin, dlat, dlon
        )
        try {
            // Binding the https URL to the maps package keeps it from opening in a browser. If the
            // package cannot handle it, the exception path returns false.
            val intent = Intent(Intent.ACTION_VIEW).setPackage("com.google.android.apps.maps")
                .setData(Uri.parse(uri))
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
            return false
        }
    } else {
        Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show()
        return false
    }
}

/**
 * 显示地图选择器
 */
fun showMapChooser(
    activity: FragmentActivity,
    coordType: String,
    longitude: Double,
    latitude: Double,
    destination: String,
    callback: ICallback? = null
) {
    // The coordinates pass through unchanged unless coordType is "bd09ll", compared
    // case-insensitively. Any other value, such as "gcj02", is used as given.
    var lng = longitude
    var lat = latitude
    if (coordType.lowercase(Locale.getDefault()) == "bd09ll") {
        val coordinateConverter = CoordinateConverter()
        // bdToGcj02 takes latitude first, then longitude.
        val gcjLatLng = coordinateConverter.bdToGcj02(latitude, longitude)
        lng = gcjLatLng.longitude
        lat = gcjLatLng.latitude
    }

    // Shows the item only when its app is installed. On click it launches the app, reports success
    // or failure, and dismisses the dialog either way. It returns the installed flag so the caller
    // can decide on the empty tip.
    fun showItem(
        itemView: View?,
        dialog: Dialog,
        isInstalled: () -> Boolean,
        launch: () -> Boolean
    ): Boolean {
        // Installation is checked once, when the dialog is built. An app removed afterwards makes
        // launch return false, which leads to fail.
        val installed = isInstalled()
        itemView?.visibility = if (installed) View.VISIBLE else View.GONE
        itemView?.setOnClickListener {
            if (launch()) {
                callback?.onSuccess(null)
            } else {
                callback?.fail("map app may not be installed")
            }
            dialog.dismiss()
        }
        return installed
    }

    val dialog = BottomSheetDialog(activity)
    dialog.setContentView(R.layout.fin_mop_plugins_map_chooser_dialog)
    dialog.show()
    // This clears the default background of the bottom-sheet container.
    dialog.findViewById<View>(R.id.design_bottom_sheet)?.background = null

    // Every launch passes null start values, so each app falls back to its own start handling: an
    // empty origin, or "CurrentLocation" for Tencent.
    val hasAmap = showItem(
        itemView = dialog.findViewById(R.id.amapBtn),
        dialog = dialog,
        isInstalled = { isInstalledAmap(activity.packageManager) },
        launch = { openAmap(activity, null, null, null, lng, lat, destination) }
    )
    val hasBaiduMap = showItem(
        itemView = dialog.findViewById(R.id.baiduMapBtn),
        dialog = dialog,
        isInstalled = { isInstalledBaiduMap(activity.packageManager) },
        launch = { openBaiduMap(activity, null, null, null, lng, lat, destination) }
    )
    val hasTencentMap = showItem(
        itemView = dialog.findViewById(R.id.tencentMapBtn),
        dialog = dialog,
        isInstalled = { isInstalledTencentMap(activity.packageManager) },
        launch = { openTencentMap(activity, null, null, null, lng, lat, destination) }
    )
    // The three results are combined here. Only if this and the Google result are both false is
    // the empty tip shown.
    val hasInChineseMap = hasAmap || hasBaiduMap || hasTencentMap
    val hasGoogleMap = showItem(
        itemView = dialog.findViewById(R.id.googleMapBtn),
        dialog = dialog,
        isInstalled = { isInstalledGoogleMap(activity.packageManager) },
        launch = { openGoogleMap(activity, null, null, lng, lat) }
    )
    // 高德、百度、腾讯、谷歌，均不能使用，给出空状态提示
    if (hasInChineseMap || hasGoogleMap) {
        dialog.findViewById<View>(R.id.emptyTip)?.visibility = View.GONE
    } else {
        dialog.findViewById<View>(R.id.emptyTip)?.visibility = View.VISIBLE
    }

    // The !! throws if the layout lacks itemsLayout. The first visible child in layout order gets
    // the top-item background. For example, with Amap hidden and Baidu shown, Baidu's item gets
    // it, assuming it comes next in the layout.
    val itemsLayout = dialog.findViewById<ViewGroup>(R.id.itemsLayout)!!
    (0 until itemsLayout.childCount).map { itemsLayout.getChildAt(it) }
        .firstOrNull { it.visibility == View.VISIBLE }
        ?.setBackgroundResource(R.drawable.fin_mop_plugins_dialog_item_top)

    // The dialog is dismissed before the callback is told of the cancel. This is the only path
    // that reports "cancel".
    dialog.findViewById<View>(R.id.cancelBtn)?.setOnClickListener {
        dialog.dismiss()
        callback?.fail("cancel")
    }
}
