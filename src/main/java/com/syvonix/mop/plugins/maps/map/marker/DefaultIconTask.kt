/*
 * Runnable that decodes the bundled default marker drawable and passes it to setMarkerIcon, which
 * sets it on the marker options and on whatever marker the shared reference holds.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.baidu.mapapi.map.MarkerOptions
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.model.Marker
import kotlin.jvm.internal.Ref

class DefaultIconTask(private val activity: FragmentActivity, private val markerOption: MarkerOptions, private val model: Marker, private val marker: Ref.ObjectRef<com.baidu.mapapi.map.Marker?>)
    : Runnable {
    override fun run() {
        val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.fin_mop_plugins_map_marker)
        // The reference is read only when run() executes, so if no marker has been stored yet,
        // only the options receive the icon.
        setMarkerIcon(activity, markerOption, bitmap, model, marker.element)
    }
}
