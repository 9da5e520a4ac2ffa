/*
 * Functions that build Baidu map markers from the Marker model, choose their icons and show their
 * callout info windows. addMarker starts every marker with a one-pixel placeholder icon. It then
 * sets the real icon in one of three ways: loading a network image asynchronously, decoding a
 * local file or the bundled drawable, or capturing a callout view as a bitmap. The added marker is
 * stored in a shared Ref so that later callbacks can update it. Callout views pass an onLayout
 * callback that redraws the icon or info window only while the first capture is still showing.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.FrameLayout
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.event.MapEventReporter
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.utils.BitmapUtil
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Public entry point used by the icon tasks; it only delegates to applyScaledIcon.
 */
fun setMarkerIcon(
        context: Context,
        options: MarkerOptions,
        bitmap: Bitmap,
        model: Marker,
        marker: com.baidu.mapapi.map.Marker?
) {
    applyScaledIcon(context, options, bitmap, model, marker)
}

/**
 * Resizes the icon only when the model has both a positive width and a positive height and their
 * dipToPx sizes differ from the bitmap. A null or non-positive dimension keeps the bitmap as it
 * is.
 */
private fun applyScaledIcon(context: Context,
                            options: MarkerOptions,
                            bitmap: Bitmap,
                            model: Marker,
                            marker: com.baidu.mapapi.map.Marker?) {
    var icon = BitmapDescriptorFactory.fromBitmap(bitmap)
    model.width?.let { width ->
        model.height?.let { height ->
            if (width > 0f && height > 0f) {
                val targetW = dipToPx(context, width)
                val targetH = dipToPx(context, height)
                if (targetW != bitmap.width || targetH != bitmap.height) {
                    val scalingBitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true)
                    icon = BitmapDescriptorFactory.fromBitmap(scalingBitmap)
                }
            }
        }
    }

    options.icon(icon)

    // A null marker means the overlay is not added yet, so only the options change; otherwise the
    // live marker's icon is replaced.
    marker?.icon = options.icon
}

fun addMarker(
        baiduMapFragment: BaiduMapFragment,
        marker: Marker,
        options: MarkerOptions? = null
): com.baidu.mapapi.map.Marker {
    val context = baiduMapFragment.requireContext()
    // Filled in once the overlay is added; read later by the asynchronous icon callbacks
    val baiduMarker = Ref.ObjectRef<com.baidu.mapapi.map.Marker?>()
    val markerOption = options ?: MarkerOptions()
    // A position already set on caller-supplied options is kept.
    if (markerOption.position == null) {
        markerOption.position(LatLng(marker.latitude, marker.longitude))
    }
    // The one-pixel placeholder gives the options an icon while a network load is pending or the
    // callout capture returns nothing. zIndex is truncated to an Int and alpha defaults to 1.
    markerOption.alpha(marker.alpha ?: 1f)
            .rotate(MarkerUtils.invertRotation(marker.rotate))
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getOnePixelBitmap()))
            .zIndex(marker.zIndex?.toInt() ?: 0)

    marker.anchor?.apply {
        markerOption.anchor(this.x, this.y)
    }

    // When the marker has a callout cover, its icon is the captured callout view instead of an
    // image.
    val hasCustomView = MarkerUtils.hasCalloutCover(marker)
    if (!hasCustomView) {
        val densityDpi = context.resources.displayMetrics.densityDpi

        val iconPath = marker.iconPath
        if (URLUtil.isNetworkUrl(iconPath)) {
            // The network icon arrives later through the callback, which reaches the added marker
            // through baiduMarker.
            ImageLoader.get(context).load(iconPath, BaiduMarkerIconCallback(baiduMapFragment, densityDpi, markerOption, marker, baiduMarker))
        } else {
            val appConfig = baiduMapFragment.host?.appConfig
            // A local path is resolved through the host's app config and is null when the path is
            // empty or there is no host.
            val filePath = if (!iconPath.isNullOrEmpty()) appConfig?.getLocalFileAbsolutePath(context, iconPath) else null
            val decodedFile = if (!filePath.isNullOrEmpty() && File(filePath).exists()) {
                val defaultOptions = BitmapFactory.Options()
                // Telling the decoder the file is at 480 dpi makes it scale to the device. For
                // example, at 240 dpi a 100 px wide file decodes 50 px wide.
                defaultOptions.inDensity = 480
                defaultOptions.inTargetDensity = densityDpi

                BitmapFactory.decodeFile(filePath, defaultOptions)
            } else {
                null
            }
            val bitmap = decodedFile
                    ?: BitmapFactory.decodeResource(context.resources, R.drawable.fin_mop_plugins_map_marker)
            applyScaledIcon(context, markerOption, bitmap, marker, null)
        }
    } else {
        var fromView: BitmapDescriptor? = null
        // After layout, a fresh view is captured, but only if the marker exists and still shows
        // the first capture. This way an icon set in the meantime is not overwritten.
        val calloutView = CalloutViewFactory.createCalloutView(context, baiduMapFragment.host, baiduMapFragment, marker, false, onLayout = {
            baiduMarker.element?.takeIf { it.icon == fromView }?.apply {
                val bitmap = BitmapUtil.captureView(CalloutViewFactory.createCalloutView(context, baiduMapFragment.host, baiduMapFragment, marker)!!)
                setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }
        })
        // A null callout view leaves the placeholder icon.
        calloutView?.let {
            val viewBitmap = BitmapUtil.captureView(it)
            fromView = BitmapDescriptorFactory.fromBitmap(viewBitmap)
            markerOption.icon(fromView)
        }
    }
    val addedMarker = baiduMapFragment.baiduMap.addOverlay(markerOption) as com.baidu.mapapi.map.Marker
    // The asynchronous icon callback and onLayout read this reference, so it must be set right
    // after the overlay is added.
    baiduMarker.element = addedMarker
    addedMarker.extraInfo = Bundle().apply {
        putParcelable("marker", marker)
    }
    if (!hasCustomView) {
        var alwaysDisplay = false
        // customCallout is checked second, so its display setting wins when both are present. Only
        // the exact string "ALWAYS" shows the window at once.
        marker.callout?.display?.let { display ->
            alwaysDisplay = (display == "ALWAYS")
        }
        marker.customCallout?.display?.let { display ->
            alwaysDisplay = (display == "ALWAYS")
        }
        if (alwaysDisplay) {
            addInfoWindow(baiduMapFragment, baiduMapFragment.mapParams.mapId, marker, addedMarker)
        }
    }
    return addedMarker
}

/**
 * Re-captures the callout view as the icon of an existing marker, using the same guarded onLayout
 * redraw as addMarker.
 */
fun refreshMarkerView(baiduMapFragment: BaiduMapFragment, model: Marker, marker: com.baidu.mapapi.map.Marker) {
    val context = baiduMapFragment.requireContext()
    var fromView: BitmapDescriptor? = null
    val calloutView = CalloutViewFactory.createCalloutView(context, baiduMapFragment.host, baiduMapFragment, model, false, onLayout = {
        if (marker.icon == fromView) {
            val bitmap = BitmapUtil.captureView(CalloutViewFactory.createCalloutView(context, baiduMapFragment.host, baiduMapFragment, model)!!)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }
    })
    calloutView?.let {
        fromView = BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(it))
        marker.setIcon(fromView)
    }
}

fun addInfoWindow(baiduMapFragment: BaiduMapFragment, mapId: String, marker: Marker, addedMarker: com.baidu.mapapi.map.Marker) {
    // Without a title or any callout there is nothing to show.
    if (marker.title == null && marker.customCallout == null && marker.callout == null) {
        return
    }

    val context = baiduMapFragment.requireContext()

    var titleWidth = 0

    // titleWidth holds the callout's anchorY in pixels, and customCallout overrides callout.
    marker.callout?.let { callout ->
        titleWidth = dipToPx(context, callout.anchorY)
    }
    marker.customCallout?.let { customCallout ->
        titleWidth = dipToPx(context, customCallout.anchorY)
    }

    //根据ICON的高度和锚点位置差值，纠正Y偏移值
    val markImageHeight = addedMarker.icon.bitmap.height
    // This is the part of the icon below the anchor. For example, a 60 px icon with anchorY 0.5
    // gives 30, so the offset passed below is -60 + titleWidth + 30.
    val offsetY2 = (markImageHeight * (1f - addedMarker.anchorY)).toInt()

    var shownInfoWindow: InfoWindow? = null
    // Until shownInfoWindow is assigned, and after another window replaces it, this redraw does
    // nothing.
    val task = {
        val infoWindow = addedMarker.infoWindow
        if (infoWindow != null && infoWindow == shownInfoWindow) {
            val fromView = BitmapDescriptorFactory.fromView(CalloutViewFactory.createCalloutView(context, baiduMapFragment.host, baiduMapFragment, marker))
            if (fromView != null) {
                infoWindow.setBitmapDescriptor(fromView)
            }
        }
    }

    val infoWindowView = CalloutViewFactory.createCalloutView(context, baiduMapFragment.host, baiduMapFragment, marker, onLayout = task)
    var bitmapDescriptor = BitmapDescriptorFactory.fromView(infoWindowView)
    if (marker.customCallout != null && bitmapDescriptor == null) {
        // 自定义Callout(即使返回null，也显示一个空窗口)
        val emptyView = FrameLayout(context).apply {
            minimumWidth = 1
            minimumHeight = 1
        }
        bitmapDescriptor = BitmapDescriptorFactory.fromView(emptyView)
    }

    // With no descriptor, no window is shown.
    if (bitmapDescriptor != null) {
        val infoWindow = InfoWindow(bitmapDescriptor, LatLng(marker.latitude, marker.longitude), -markImageHeight + titleWidth + offsetY2) {
            // Tapping the window reports a callout tap with the marker's Baidu-provider id.
            MapEventReporter.notifyOnCalloutTap(baiduMapFragment.host, mapId, MarkerUtils.getMarkerId(MapProvider.BAIDU, addedMarker))
        }
        shownInfoWindow = infoWindow
        addedMarker.showInfoWindow(infoWindow)
    }
}
