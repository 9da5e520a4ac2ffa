/*
 * Adds Google Maps markers built from the plugin's Marker model and refreshes their icons.
 * addMarker fills MarkerOptions from the model, then picks the icon: a captured callout view when
 * the model has a callout cover, otherwise an image from a network URL, a local file or a bundled
 * drawable. applyIcon sizes and sets that bitmap, then computeInfoWindowAnchor derives the
 * info-window anchor from its final size. Both write to the options and, when given, to the live
 * marker. The added map marker carries the model as its tag.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.google.GoogleMapFragment
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.utils.BitmapUtil
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Scales the bitmap only when both model width and height are positive and their pixel sizes
 * differ from it. The returned bitmap is the one actually set, so anchor math sees the final size.
 */
private fun applyIcon(context: Context, options: MarkerOptions, bitmap: Bitmap, marker: Marker, m: com.google.android.gms.maps.model.Marker?): Bitmap {
    var icon = bitmap
    var bitmapDescriptor: BitmapDescriptor? = BitmapDescriptorFactory.fromBitmap(icon)
    if ((marker.width ?: 0f) > 0 && (marker.height ?: 0f) > 0) {
        val widthPx = context.dipToPx(marker.width!!)
        val heightPx = context.dipToPx(marker.height!!)
        if (widthPx != icon.width || heightPx != icon.height) {
            icon = Bitmap.createScaledBitmap(icon, widthPx, heightPx, true)
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(icon)
        }
    }
    options.icon(bitmapDescriptor)
    // Writing to the live marker as well lets asynchronous loads update a marker that is already
    // on the map.
    m?.setIcon(options.icon)
    return icon
}

/**
 * The anchor starts at the icon's top center (0.5, 0) and shifts by the callout offset as a
 * fraction of the icon size; a 20px X offset on a 100px-wide icon gives anchorU 0.7.
 */
private fun computeInfoWindowAnchor(
    context: Context, options: MarkerOptions, width: Int, height: Int, marker: Marker, m: com.google.android.gms.maps.model.Marker?
) {
    var calloutOffsetX = 0
    var calloutOffsetY = 0
    if (marker.callout != null) {
        calloutOffsetX = context.dipToPx(marker.callout!!.anchorX)
        calloutOffsetY = context.dipToPx(marker.callout!!.anchorY)
    }
    // Checked second, so a custom callout's anchor wins when both callout kinds are set.
    if (marker.customCallout != null) {
        calloutOffsetX = context.dipToPx(marker.customCallout!!.anchorX)
        calloutOffsetY = context.dipToPx(marker.customCallout!!.anchorY)
    }
    var anchorU = 0.5f
    var anchorV = 0f
    // A zero size would divide by zero, so the offset is dropped on that axis.
    if (width != 0) {
        anchorU += calloutOffsetX / width.toFloat()
    }
    if (height != 0) {
        anchorV += calloutOffsetY / height.toFloat()
    }
    options.infoWindowAnchor(anchorU, anchorV)
    m?.setInfoWindowAnchor(anchorU, anchorV)
}

fun addMarker(
    fragment: GoogleMapFragment,
    marker: Marker,
    options: MarkerOptions? = null
): com.google.android.gms.maps.model.Marker {
    val context = fragment.context
    // Ref holders let the callbacks below reach the map marker, which exists only after
    // googleMap.addMarker runs at the end. Callbacks that run before then see null and only change
    // the options.
    val addedRef = Ref.ObjectRef<com.google.android.gms.maps.model.Marker?>()
    addedRef.element = null
    val optionsRef = Ref.ObjectRef<MarkerOptions>()
    optionsRef.element = options
    if (options == null) {
        optionsRef.element = MarkerOptions()
    }
    // Options passed in with a position keep it; only a missing position is taken from the model.
    if (optionsRef.element!!.position == null) {
        optionsRef.element!!.position(LatLng(marker.latitude, marker.longitude))
    }
    optionsRef.element!!.alpha(marker.alpha ?: 1.0f)
    optionsRef.element!!.rotation(marker.rotate)
    // placeholder icon, replaced below or once the icon image has loaded
    optionsRef.element!!.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getOnePixelBitmap()))
    optionsRef.element!!.zIndex(marker.zIndex ?: 0.0f)
    if (marker.anchor != null) {
        optionsRef.element!!.anchor(marker.anchor!!.x, marker.anchor!!.y)
    }
    if (com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils.hasCalloutCover(marker)) {
        // The layout callback renders a fresh callout view, with the placeholder allowed, and
        // applies it to the added marker. If this first call returns null, the options keep the
        // one-pixel icon.
        CalloutViewFactory.createCalloutView(context, fragment.host, fragment, marker, false) {
            addedRef.element?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapUtil.captureView(
                        CalloutViewFactory.createCalloutView(context, fragment.host, fragment, marker)!!
                    )
                )
            )
        }?.let {
            optionsRef.element!!.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(it)))
        }
    } else {
        val resources = context.resources
        val densityDpi = resources.displayMetrics.densityDpi
        val path = marker.iconPath

        if (URLUtil.isNetworkUrl(path)) {
            ImageLoader.get(context).load(path, object : BitmapCallback {
                override fun onLoadSuccess(r: Bitmap) {
                    val activity = fragment.activity
                    // Loader callbacks may arrive off the main thread, so the options and marker
                    // are touched only on the UI thread.
                    activity.runOnUiThread {
                        // icon images are treated as 480 dpi (xxhdpi) assets
                        val targetDensity = 1f * densityDpi / 480
                        // At 320 dpi the factor is 320/480 ≈ 0.667, so a 96×96 download becomes
                        // 64×64 before applyIcon.
                        val targetWidth = r.width * targetDensity
                        val targetHeight = r.height * targetDensity
                        val scaled = Bitmap.createScaledBitmap(r, targetWidth.toInt(), targetHeight.toInt(), true)
                        val icon = applyIcon(activity, optionsRef.element!!, scaled, marker, addedRef.element)
                        computeInfoWindowAnchor(activity, optionsRef.element!!, icon.width, icon.height, marker, addedRef.element)
                    }
                }

                override fun onLoadFailure() {
                    val activity = fragment.activity
                    activity.runOnUiThread {
                        // A failed download falls back to the bundled marker drawable.
                        val fallback = BitmapFactory.decodeResource(activity.resources, R.drawable.fin_mop_plugins_map_marker)
                        val icon = applyIcon(activity, optionsRef.element!!, fallback, marker, addedRef.element)
                        computeInfoWindowAnchor(activity, optionsRef.element!!, icon.width, icon.height, marker, addedRef.element)
                    }
                }
            })
        } else {
            // Relative icon paths are resolved through the host app config. An empty path or a
            // missing host gives null, which leads to the bundled drawable.
            val localPath = if (!path.isNullOrEmpty()) {
                fragment.host?.appConfig?.getLocalFileAbsolutePath(
                    context,
                    path
                )
            } else {
                null
            }
            val bitmap: Bitmap? = if (!localPath.isNullOrEmpty() && File(localPath).exists()) {
                val decodeOptions = BitmapFactory.Options()
                // icon images are treated as 480 dpi (xxhdpi) assets
                decodeOptions.inDensity = 480
                // With inDensity 480 and inTargetDensity set, decodeFile scales the image by
                // densityDpi/480, matching the network branch.
                decodeOptions.inTargetDensity = densityDpi
                BitmapFactory.decodeFile(localPath, decodeOptions)
            } else {
                BitmapFactory.decodeResource(context.resources, R.drawable.fin_mop_plugins_map_marker)
            }

            // decodeFile can return null for an unreadable file, so the drawable is the last
            // resort.
            val markerBitmap = bitmap ?: BitmapFactory.decodeResource(context.resources, R.drawable.fin_mop_plugins_map_marker)
            // Passes null for the live marker because it is not added yet; the options alone carry
            // the icon.
            val icon = applyIcon(context, optionsRef.element!!, markerBitmap, marker, null)
            computeInfoWindowAnchor(context, optionsRef.element!!, icon.width, icon.height, marker, null)
        }
    }
    addedRef.element = fragment.googleMap.addMarker(optionsRef.element!!)!!
    // The tag links the map marker back to its model.
    addedRef.element?.setTag(marker)
    return addedRef.element!!
}


/**
 * Re-renders the model's callout view and sets it as the marker icon. When no view comes back the
 * icon is left as it is, and the onLayout callback repeats the capture with the placeholder
 * allowed.
 */
fun updateIcon(
    fragment: GoogleMapFragment,
    model: Marker,
    marker: com.google.android.gms.maps.model.Marker
) {
    val context = fragment.context
    CalloutViewFactory.createCalloutView(context, fragment.host, fragment, model, false) {
        marker.setIcon(
            BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(CalloutViewFactory.createCalloutView(context, fragment.host, fragment, model)!!)
            )
        )
    }?.let {
        marker.setIcon(
            BitmapDescriptorFactory.fromBitmap(BitmapUtil.captureView(it)))
    }
}
