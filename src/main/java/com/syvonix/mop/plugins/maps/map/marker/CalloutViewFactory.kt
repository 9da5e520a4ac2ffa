/*
 * Builds the Android view shown as a marker's callout bubble. With a custom callout, the view
 * comes from MapCustomCalloutHelper using parameters looked up through MarkerUtils, with an
 * optional 1×1 transparent placeholder if that yields nothing. Otherwise a layout is inflated, and
 * its title text and BubbleLayout are styled from the marker's callout settings or just given the
 * marker title.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.map.MapCustomCalloutHelper
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.syvonix.mop.plugins.maps.widget.bubblelayout.BubbleLayout
import kotlin.math.max

object CalloutViewFactory {

    /**
     * Returns null only on the custom-callout path when useDefaultFailedResult is false and the
     * helper gives no view. onLayout goes to the helper alone, so the inflated default layout
     * never calls it.
     */
    @JvmStatic
    fun createCalloutView(
        context: Context,
        host: Host?,
        mapFragment: MapController,
        marker: Marker,
        useDefaultFailedResult: Boolean = true,
        onLayout: (() -> Unit)? = null
    ): View? {
        if (marker.customCallout != null) {
            MarkerUtils.findCustomCalloutCoverParams(marker.id, mapFragment)?.let { mapMarker ->
                MapCustomCalloutHelper().createCustomCallout(
                    context, host, mapMarker, onLayout
                )?.let {return@createCalloutView it}

            }
            // A transparent 1×1 frame rather than null, so callers that capture it into a bitmap
            // still get a non-empty view.
            return if (useDefaultFailedResult) FrameLayout(context).apply {
                    setBackgroundColor(0)
                    setMinimumWidth(1)
                    setMinimumHeight(1)
                } else null
        }

        val root = LayoutInflater.from(context).inflate(R.layout.fin_mop_plugins_map_info_window, null)
        val textView = root.findViewById<TextView>(R.id.titleTv)
        marker.callout?.let { calloutInfo ->
                val bubbleLayout = root.findViewById<BubbleLayout>(R.id.bubbleLayout)
                calloutInfo.content.also { textView.text = it }
                calloutInfo.color?.also { textView.setTextColor(ColorParser.parseColorOrDefault(it, 0xff333333)) }
                calloutInfo.fontSize?.also { textView.textSize = it.toFloat() }
                // Only the exact strings left and right change alignment; any other value,
                // including null, centers the text.
                textView.gravity = when (calloutInfo.textAlign) {
                    "left" -> Gravity.LEFT
                    "right" -> Gravity.RIGHT
                    else -> Gravity.CENTER_HORIZONTAL
                }
                calloutInfo.bgColor?.also { bubbleLayout.setBubbleColor(ColorParser.parseColorOrDefault(it, 0xffffffff)) }

                var borderStroke = context.dipToPx(calloutInfo.borderWidth).toFloat()
                bubbleLayout.setStrokeWidth(borderStroke)
                calloutInfo.borderColor?.also { bubbleLayout.setStrokeColor(ColorParser.parseColorOrDefault(it, 0xffffffff)) }
                bubbleLayout.setCornersRadius(context.dipToPx(calloutInfo.borderRadius).toFloat())
                calloutInfo.padding?.toFloat()?.also {
                    with(root.dipToPx(it)) { textView.setPadding(this, this, this, this) }
                }
                // The arrow height reuses borderStroke as twice the border width but at least 6dp;
                // for a 1dp border at 3 pixels per dp, max(6px, 18px) gives 18px.
                borderStroke = max(borderStroke * 2f, root.dipToPx(6).toFloat())
                bubbleLayout.setArrowHeight(borderStroke)
                bubbleLayout.setArrowPosition(bubbleLayout.getArrowWidth() / 2f)
            }
            ?: run { textView.text = marker.title }
        return root
    }



}
