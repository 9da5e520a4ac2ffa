/*
 * Turns a page's cover view into a still image for a marker callout, and asks the caller once to
 * rebuild it after the cover next lays out.
 */
package com.syvonix.lib.applet.sdk.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams

/**
 * Builds a marker's custom callout from the cover view the page placed for it (tagged with its
 * viewId): a picture of that view, refreshed through onLayout whenever the cover lays out again.
 */
class MapCustomCalloutHelper {

    fun createCustomCallout(context: Context, host: Host?, params: CustomCalloutCoverParams, onLayout: (() -> Unit)?): View? {
        val viewId = params.viewId ?: return null
        // Tags are matched with equals against the string form, so viewId 12 finds a view tagged
        // "12", not one tagged with the Int 12.
        val cover = host?.activity?.window?.decorView?.findViewWithTag<View>(viewId.toString()) ?: return null
        // A view that has not been laid out has no size, and a bitmap cannot be zero-sized, so
        // null comes back.
        if (cover.width <= 0 || cover.height <= 0) return null
        val bitmap = Bitmap.createBitmap(cover.width, cover.height, Bitmap.Config.ARGB_8888)
        cover.draw(Canvas(bitmap))
        if (onLayout != null) {
            cover.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    // The listener removes itself on the first layout change; to follow later
                    // changes, the caller must build the callout again.
                    v.removeOnLayoutChangeListener(this)
                    onLayout()
                }
            })
        }
        return ImageView(context).apply { setImageBitmap(bitmap) }
    }
}
