/*
 * Configures Tencent map markers from the Marker model: icon, anchor, alpha, rotation, info-window
 * offset and an always-shown callout. addMarker and bindClusterMarker both route through
 * loadMarkerIcon, which writes the icon into the MarkerOptions and onto the live marker through a
 * provider that may return null. Downloaded icons come back later through setIconBitmap and
 * applyCalloutOffset, while local files, the bundled drawable and callout snapshots are applied at
 * once.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.syvonix.mop.plugins.maps.map.marker.CalloutViewFactory.createCalloutView
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment
import com.syvonix.mop.plugins.maps.utils.BitmapUtil
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.Marker as TencentMarker
import java.io.File

/**
 * These are entry points for the UI-thread icon tasks, so downloaded icons follow the same sizing
 * and offset rules.
 */
internal fun Context.setIconBitmap(options: MarkerOptions, bitmap: Bitmap, marker: Marker, tencentMarker: TencentMarker?) = setIconBitmap2(options, bitmap, marker, tencentMarker)
internal fun Context.applyCalloutOffset(options: MarkerOptions, marker: Marker, tencentMarker: TencentMarker?) = setCalloutOffset(options, marker, tencentMarker)
/**
 * Reconfigures an existing marker from the model; the provider always returns clusterMarker, so
 * every icon path applies straight to it as well as to its options.
 */
fun bindClusterMarker(fragment: TencentMapFragment, marker: Marker, clusterMarker: TencentMarker) {
    clusterMarker.setTag(marker)
    // Alpha defaults to 1 and is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
    clusterMarker.alpha = (marker.alpha ?: 1F).coerceAtLeast(0F).coerceAtMost(1F)
    clusterMarker.setRotation(marker.rotate)

    val anchor = marker.anchor
    if (anchor != null) {
        clusterMarker.setAnchor(anchor.x, anchor.y)
    } else {
        clusterMarker.setAnchor(0.5F, 1F)
    }

    loadMarkerIcon(fragment, marker, clusterMarker.options) { clusterMarker }
    showInfoWindowIfAlways(marker, clusterMarker)
}
fun addMarker(fragment: TencentMapFragment, marker: Marker, options: MarkerOptions? = null): TencentMarker {
    var added: TencentMarker? = null
    // Caller options are reused, but a position is filled in from the model when they lack one.
    val markerOptions = options ?: MarkerOptions(TencentLatLng(marker.latitude, marker.longitude))
    if (markerOptions.position == null) {
        markerOptions.position(TencentLatLng(marker.latitude, marker.longitude))
    }

    // The one-pixel bitmap is a placeholder; loadMarkerIcon replaces it, at once for local and
    // callout icons or later for downloads.
    markerOptions.alpha((marker.alpha ?: 1F).coerceAtLeast(0F).coerceAtMost(1F))
        .rotation(marker.rotate)
        .icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getOnePixelBitmap()))
        .zIndex(marker.zIndex ?: 0F)

    marker.anchor?.let { markerOptions.anchor(it.x, it.y) } ?: markerOptions.anchor(0.5F, 1F)

    // The marker does not exist yet while the icon is being prepared, so the provider returns null until it is added.
    loadMarkerIcon(fragment, marker, markerOptions) { added }
    added = (fragment as SupportMapFragment).map.addMarker(markerOptions)
    added.setTag(marker)
    showInfoWindowIfAlways(marker, added)
    return added
}
/**
 * Resizes only when both model width and height are positive and dipToPx gives a size other than
 * the bitmap's, so 80x80 px against a 64x64 bitmap rescales, but 64x64 keeps it; the descriptor
 * goes into the options and, if present, the live marker.
 */
private fun Context.setIconBitmap2(options: MarkerOptions, bitmap: Bitmap, marker: Marker, tencentMarker: TencentMarker?): Bitmap {
    var bmp = bitmap
    var iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp)
    if ((marker.width ?: 0F) > 0F && (marker.height ?: 0F) > 0F) {
        val dipWidth = dipToPx(marker.width!!)
        val dipHeight = dipToPx(marker.height!!)
        if (dipWidth != bitmap.width || dipHeight != bitmap.height) {
            bmp = Bitmap.createScaledBitmap(bitmap, dipWidth, dipHeight, true)
            iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp)
        }
    }

    options.icon(iconBitmapDescriptor)
    tencentMarker?.setIcon(iconBitmapDescriptor)
    return bmp
}
/**
 * The offset defaults to 0,0; customCallout is read after callout, so when both exist its anchors
 * win.
 */
private fun Context.setCalloutOffset(options: MarkerOptions, marker: Marker, tencentMarker: TencentMarker?) {
    var x = 0
    var y = 0

    marker.callout?.apply {
        x = dipToPx(anchorX)
        y = dipToPx(anchorY)
    }
    marker.customCallout?.apply {
        x = dipToPx(anchorX)
        y = dipToPx(anchorY)
    }

    options.infoWindowOffset(x, y)
    tencentMarker?.setInfoWindowOffset(x, y)
}
/**
 * When MarkerUtils.hasCalloutCover is false, a network URL downloads asynchronously and anything
 * else decodes a local file or the bundled drawable at once; when it is true, a snapshot of the
 * callout view becomes the icon.
 */
private fun loadMarkerIcon(fragment: TencentMapFragment, marker: Marker, options: MarkerOptions, tencentMarker: () -> TencentMarker?) {
    val context = (fragment as SupportMapFragment).context

    if (!MarkerUtils.hasCalloutCover(marker)) {
        val defaultDensity = 480
        val density = context.resources.displayMetrics.densityDpi
        val iconUrl = marker.iconPath
        if (URLUtil.isNetworkUrl(iconUrl)) {
            ImageLoader.get(context).load(iconUrl, IconLoadCallback(fragment, density, tencentMarker, options, marker))
        } else {
            val iconPathFile = if (iconUrl.isNullOrEmpty()) {
                null
            } else {
                fragment.host?.appConfig?.getLocalFileAbsolutePath(context, iconUrl)
            }

            // Decoding with inDensity 480 and the device inTargetDensity scales local files the
            // same way IconLoadSuccessTask scales downloads.
            var bitmap = if (!iconPathFile.isNullOrEmpty() && File(iconPathFile).exists()) {
                val decodeOptions = BitmapFactory.Options().apply {
                    this.inDensity = defaultDensity
                    this.inTargetDensity = density
                }
                BitmapFactory.decodeFile(iconPathFile, decodeOptions)
            } else {
                BitmapFactory.decodeResource(context.resources, R.drawable.fin_mop_plugins_map_marker)
            }

            // decodeFile returns null for an undecodable image, so an empty path, a missing file
            // or a failed decode all end on the bundled drawable.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.fin_mop_plugins_map_marker)
            }

            val current = tencentMarker()
            context.setIconBitmap2(options, bitmap, marker, current)
            context.setCalloutOffset(options, marker, current)
        }
    } else {
        var descriptor: BitmapDescriptor? = null
        // Refresh re-captures the callout only while the marker still shows the descriptor set
        // below, so an icon assigned since then is kept; descriptor is read when refresh runs, not
        // when it is built.
        val refresh: () -> Unit = {
            tencentMarker()?.apply {
                if (this.options.icon == descriptor) {
                    setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(createCalloutView(context, fragment.host, fragment, marker)!!)))
                }
            }
            Unit
        }
        createCalloutView(context, fragment.host, fragment, marker, false, refresh)?.let { view ->
            descriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(view))
            options.icon(descriptor)
            tencentMarker()?.setIcon(descriptor)
        }
    }
}
private fun showInfoWindowIfAlways(marker: Marker, tencentMarker: TencentMarker) {
    if (!MarkerUtils.hasCalloutCover(marker)) {
        var alwaysShow = false
        // Only the exact string ALWAYS opens the info window, and customCallout's display is
        // checked last, so it overrides callout's.
        marker.callout?.display?.let { alwaysShow = it == "ALWAYS" }
        marker.customCallout?.display?.let { alwaysShow = it == "ALWAYS" }
        if (alwaysShow) {
            tencentMarker.showInfoWindow()
        }
    }
}
/**
 * Replaces an existing marker's icon with a callout snapshot, using the same descriptor check as
 * loadMarkerIcon before any later re-capture.
 */
fun updateMarkerIcon(fragment: TencentMapFragment, model: Marker, marker: TencentMarker) {
    val context = (fragment as SupportMapFragment).context
    var descriptor: BitmapDescriptor? = null
    createCalloutView(context, fragment.host, fragment, model, false, {
        if (marker.options.icon == descriptor) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(createCalloutView(context, fragment.host, fragment, model)!!)))
        }
    })?.let { view ->
        descriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(view))
        marker.setIcon(descriptor)
    }
}
