/*
 * Base controller for a location-choosing screen that holds its activity and map controller only
 * through weak references, so withActivity and withMapFragment do nothing once either is collected
 * or cleared. onCreate wires the back button. bindMapFragment then prepares the map and makes the
 * location button report the map center to the subclass through onLocationSelected. onResume
 * re-reads the system night flag, and onDestroy drops both references.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.map.model.LatLng
import java.lang.ref.WeakReference

abstract class AbstractLocationController(
        appId: String,
        private val sdk: String
) : LocationLifecycle {

    private var nightMode = false
    private var activityRef: WeakReference<LocationActivity>? = null
    private var mapFragmentRef: WeakReference<MapController<*>>? = null

    override fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?) {
        activityRef = WeakReference(activity)
        applyNightMode(activity)
        activity.findViewById<View>(R.id.backBtn).setOnClickListener {
            activity.onBackPressed()
        }
    }

    private fun applyNightMode(activity: Activity) {
        // Masking keeps only the night bits of uiMode, so the check ignores the UI mode type bits.
        val uiMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        FLog.d("AbsController", "onResume isNightMode=${uiMode == Configuration.UI_MODE_NIGHT_YES}")
        val isNightMode = uiMode == Configuration.UI_MODE_NIGHT_YES
        // This has an effect only if a map controller is already bound. During a first onCreate,
        // before bindMapFragment runs, it does nothing. Zoom controls follow the system night
        // flag, and the stored nightMode field is left unchanged.
        withMapFragment {
            it.setZoomControlsEnabled(isNightMode)
        }
    }

    fun <R> withActivity(block: LocationActivity.() -> R) =
            activityRef?.get()?.let(block)

    override fun bindMapFragment(mapFragment: MapController<*>) {
        mapFragmentRef = WeakReference(mapFragment)
        mapFragment.prepare()
        mapFragment.setCompassEnabled(true)
        withActivity {
            // A click moves the camera to the current center at zoom 16 and reports that point. A
            // null center makes the click do nothing.
            findViewById<View>(R.id.locationIv).setOnClickListener {
                val center = mapFragment.getCenter()
                if (center != null) {
                    mapFragment.moveCamera(center.latitude, center.longitude, 16f)
                    onLocationSelected(center)
                }
            }
        }
    }

    abstract fun onLocationSelected(latLng: LatLng)

    fun moveMapTo(lat: Double, lng: Double, zoom: Float?, isNightMode: Boolean) {
        withMapFragment {
            it.moveCamera(lat, lng, zoom)
            // The flag is stored only when a map controller is present, because this call sits
            // inside the block.
            setNightMode(isNightMode)
        }
    }

    fun withMapFragment(block: (MapController<*>) -> Unit) {
        mapFragmentRef?.get()?.let(block)
    }

    fun setNightMode(nightMode: Boolean) {
        this.nightMode = nightMode
    }

    fun isNightMode(): Boolean = nightMode

    fun getSdk(): String = sdk

    override fun onResume() {
        withActivity {
            applyNightMode(this)
        }
    }

    override fun onDestroy() {
        // After this, withActivity and withMapFragment are no-ops until onCreate or
        // bindMapFragment run again.
        activityRef?.clear()
        activityRef = null
        mapFragmentRef?.clear()
        mapFragmentRef = null
    }

}
