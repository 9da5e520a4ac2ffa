/*
 * Handles a network icon that failed to load, on the UI thread. It decodes the bundled default
 * marker drawable and applies it unscaled, with the callout offset, to the shared options. It then
 * pushes those options onto the map marker if one exists.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.syvonix.mop.plugins.maps.R

internal class IconFailureRunnable(
    val callback: MarkerIconCallback,
    val activity: FragmentActivity,
) : Runnable {
    override fun run() {
        val bitmap = BitmapFactory.decodeResource(
            activity.resources,
            R.drawable.fin_mop_plugins_map_marker
        )

        applyIcon(activity, callback.options, bitmap, callback.marker)
        applyCallout(activity, callback.options, callback.marker)

        callback.mapMarkerProvider()?.also {
            it.setMarkerOptions(callback.options)
        }
    }
}
