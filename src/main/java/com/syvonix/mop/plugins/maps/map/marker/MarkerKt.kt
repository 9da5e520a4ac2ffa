/*
 * Builds and refreshes AMap markers from the plugin's marker model. addMarkerToMap and
 * bindClusterMarker set position, alpha, rotation and anchor, then hand off to loadMarkerIcon.
 * loadMarkerIcon takes one of three sources: a callout-cover view, a network icon loaded
 * asynchronously, or a local file or bundled default decoded at once. Every source writes into one
 * MarkerOptions and then copies it onto the live marker through a provider lambda, if that marker
 * exists yet. The info-window offset depends on the icon size and anchor, so it is computed after
 * the icon is set.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.map.marker.CalloutViewFactory.createCalloutView
import com.syvonix.mop.plugins.maps.utils.BitmapUtil
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import java.io.File

/**
 * Redraws a callout-cover marker from its current model; the descriptor is kept so the later
 * callback can check whether the marker still shows it.
 */
internal fun refreshCustomMarkerIcon(
    fragment: AMapFragment,
    model: Marker,
    marker: com.amap.api.maps.model.Marker
) {
    val ctx = fragment.context
    var bitmapDescriptor: BitmapDescriptor? = null
    // If createCalloutView returns null, nothing is set and the marker keeps its old icon.
    createCalloutView(
        ctx,
        fragment.host,
        fragment,
        model,
        false
    ) {
        // Re-render only while the marker still shows the icon set below
        if (marker.icons.contains(bitmapDescriptor)) {
            val view = createCalloutView(ctx, fragment.host, fragment, model)!!
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(view)))
        }
    }?.let { view ->
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(view))
        marker.setIcon(bitmapDescriptor)
    }
}

/**
 * Reuses an existing cluster marker for a model and reloads the icon into that marker's own
 * options.
 */
internal fun bindClusterMarker(
    fragment: AMapFragment,
    marker: Marker,
    clusterMarker: com.amap.api.maps.model.Marker
) {
    clusterMarker.`object` = marker
    clusterMarker.alpha = marker.alpha ?: 1F
    clusterMarker.rotateAngle = MarkerUtils.invertRotation(marker.rotate)
    marker.anchor?.let {
        clusterMarker.setAnchor(it.x, it.y)
    }
    // The provider is the cluster marker itself, so every icon path ends by applying the options
    // to it.
    loadMarkerIcon(fragment, marker, clusterMarker.options) { clusterMarker }
    showInfoWindowIfAlways(fragment, marker, clusterMarker)
}

internal fun applyCallout(
    context: Context,
    options: MarkerOptions,
    marker: Marker
) {
    updateInfoWindowOffset(context, options, marker)
}

/**
 * Adds a model to the map and returns the created marker; a caller-supplied builder is reused and
 * only gets the model's position if it has none.
 */
internal fun addMarkerToMap(
    fragment: AMapFragment,
    marker: Marker,
    builder: MarkerOptions? = null
): com.amap.api.maps.model.Marker {
    var mapMarker: com.amap.api.maps.model.Marker? = null
    val options = builder ?: MarkerOptions()

    if (options.position == null)
        options.position(LatLng(marker.latitude, marker.longitude))

    // The one-pixel bitmap is a placeholder so the marker can be added before the real icon is
    // known.
    options
        .alpha(marker.alpha ?: 1F)
        .rotateAngle(MarkerUtils.invertRotation(marker.rotate))
        .icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getOnePixelBitmap()))
        .zIndex(marker.zIndex ?: 0F)

    marker.anchor?.let {
        options.anchor(it.x, it.y)
    }

    // mapMarker is still null here, so an icon set synchronously by loadMarkerIcon only lands in
    // options, which addMarker below then uses; asynchronous paths later reach the real marker
    // through the lambda.
    loadMarkerIcon(fragment, marker, options) { mapMarker }

    fragment.map.addMarker(options).apply {
        mapMarker = this
        `object` = marker
        showInfoWindowIfAlways(fragment, marker, this)
    }

    return mapMarker!!
}

internal fun applyIcon(
    context: Context,
    options: MarkerOptions,
    bitmap: Bitmap,
    marker: Marker
) {
    applyScaledIcon(context, options, bitmap, marker)
}

private fun applyScaledIcon(
    context: Context,
    options: MarkerOptions,
    bitmap: Bitmap,
    marker: Marker
) {
    var bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
    // Resizes only when both width and height are positive and their dipToPx values differ from
    // the bitmap's size; otherwise the bitmap is used as is.
    if ((marker.width ?: 0F) > 0F &&
        (marker.height ?: 0F) > 0F
    ) {
        val width = dipToPx(context, marker.width!!)
        val height = dipToPx(context, marker.height!!)
        if (width != bitmap.width || height != bitmap.height) {
            val newBmp =
                Bitmap.createScaledBitmap(bitmap, width, height, true)
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newBmp)
        }
    }
    options.icon(bitmapDescriptor)
}

/**
 * Adds an icon-dependent term to the callout anchors: a 40×60 icon anchored at (0, 0.5)
 * contributes (20, 30), and one anchored at (0.5, 1) contributes (0, 0). customCallout is read
 * second, so its anchors win when both callouts exist.
 */
private fun updateInfoWindowOffset(context: Context, options: MarkerOptions, marker: Marker) {
    var offsetX = 0
    var offsetY = 0

    marker.callout?.also { callout ->
        offsetX = dipToPx(context, callout.anchorX).toInt()
        offsetY = dipToPx(context, callout.anchorY).toInt()
    }
    marker.customCallout?.also { callout ->
        offsetX = dipToPx(context, callout.anchorX).toInt()
        offsetY = dipToPx(context, callout.anchorY).toInt()
    }

    options.setInfoWindowOffset(
        offsetX + ((options.icon.width * (0.5f - options.anchorU)).toInt()),
        offsetY + ((options.icon.height * (1 - options.anchorV)).toInt())
    )
}

private fun loadMarkerIcon(
    fragment: AMapFragment,
    marker: Marker,
    options: MarkerOptions,
    mapMarkerProvider: () -> com.amap.api.maps.model.Marker?
) {
    val ctx = fragment.context

    if (MarkerUtils.hasCalloutCover(marker)) {
        var bitmapDescriptor: BitmapDescriptor? = null
        createCalloutView(
            ctx,
            fragment.host,
            fragment,
            marker,
            false
        ) {
            // Runs when createCalloutView invokes the callback; it redraws only if the marker
            // exists and still carries the descriptor set below, so an icon set later by another
            // path is not overwritten.
            mapMarkerProvider()?.also {
                if (it.icons.contains(bitmapDescriptor)) {
                    val view = createCalloutView(ctx, fragment.host, fragment, marker)!!
                    it.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(view)))
                }
            }
        }?.let { view ->
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(view))
            options.icon(bitmapDescriptor)
            mapMarkerProvider()?.apply {
                setMarkerOptions(options)
            }
        }
    } else {
        val displayMetrics = ctx.resources.displayMetrics

        if (URLUtil.isNetworkUrl(marker.iconPath)) {
            // MarkerIconCallback completes this load on the UI thread, so until then the options
            // keep whatever icon they already had.
            ImageLoader.get(ctx).load(
                marker.iconPath,
                MarkerIconCallback(
                    fragment,
                    displayMetrics.densityDpi,
                    options,
                    marker,
                    mapMarkerProvider
                )
            )
        } else {
            val iconPath = marker.iconPath?.let {
                if (it.isNotEmpty()) {
                    fragment.host?.appConfig?.getLocalFileAbsolutePath(ctx, it)
                } else {
                    null
                }
            }

            var iconBitmap: Bitmap? =
                if (iconPath.isNullOrEmpty() || !File(iconPath).exists()) {
                    BitmapFactory.decodeResource(
                        ctx.resources,
                        R.drawable.fin_mop_plugins_map_marker
                    )
                } else {
                    val bmpFactoryOptions = BitmapFactory.Options()
                    // The file is declared as 480 dpi so that decoding scales it to the screen, as
                    // the network path does: a 96 px image on a 240 dpi screen decodes to 48 px.
                    bmpFactoryOptions.inDensity = 480
                    bmpFactoryOptions.inTargetDensity = displayMetrics.densityDpi
                    BitmapFactory.decodeFile(iconPath, bmpFactoryOptions)
                }

            if (iconBitmap == null) {
                iconBitmap = BitmapFactory.decodeResource(
                    ctx.resources,
                    R.drawable.fin_mop_plugins_map_marker
                )
            }

            applyIcon(ctx, options, iconBitmap, marker)
            applyCallout(ctx, options, marker)

            mapMarkerProvider()?.apply {
                setMarkerOptions(options)
            }
        }
    }
}

/**
 * Shows the info window only for markers without a callout cover whose callout or customCallout
 * display is "ALWAYS"; customCallout decides when both are set.
 */
private fun showInfoWindowIfAlways(
    fragment: AMapFragment,
    marker: Marker,
    mapMarker: com.amap.api.maps.model.Marker
) {
    if (!MarkerUtils.hasCalloutCover(marker)) {
        var isAlways = false

        marker.callout?.display?.also { display ->
            isAlways = display == "ALWAYS"
        }

        marker.customCallout?.display?.also { display ->
            isAlways = display == "ALWAYS"
        }

        if (isAlways) {
            fragment.view?.post { mapMarker.showInfoWindow() }
        }
    }
}
