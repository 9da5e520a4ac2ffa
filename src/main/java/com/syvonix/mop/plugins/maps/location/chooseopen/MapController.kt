/*
 * Defines what the map fragments hosted by LocationActivity must offer: marker, camera, location
 * and listener calls. Two default methods tie a fragment back to the activity. initMapView hands
 * the fragment to the activity's controller, and requestLocationPermission turns each permission
 * outcome into a setMyLocationEnabled call.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen

import android.Manifest
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.model.LatLng

interface MapController<M> {

    /**
     * Callers that pass no drawable get the plugin's default marker.
     */
    fun selectMarker(lat: Double, lng: Double, markerRes: Int = R.drawable.fin_mop_plugins_map_marker)

    fun moveTo(lat: Double, lng: Double)

    fun locateMe()

    /** Called once the map view exists; prepare() sets its my-location style. */
    fun prepare()

    fun setZoomControlsEnabled(enabled: Boolean)

    /**
     * Implementations call this once the map is ready. It binds the activity's stored mapFragment,
     * not necessarily this instance.
     */
    fun initMapView() {
        getLocationActivity().bindMapFragment()
    }

    fun setOnCancel(callback: () -> Unit)

    fun setMapType(type: Int)

    fun setMarkerListener(listener: MarkerCallback)

    fun setOnMapClick(callback: (lat: Double, lng: Double) -> Unit)

    fun onDestroy()

    /**
     * No-op by default, so only implementations that support a compass override it.
     */
    fun setCompassEnabled(show: Boolean) {}

    interface MarkerCallback {

        fun onCancel()

        fun onPositionChanged(position: LatLng)

        fun onPositionFinished(position: LatLng)

    }

    fun setOnCameraChange(callback: (position: LatLng, hasGesture: Boolean) -> Unit)

    fun setMyLocationEnabled(enabled: Boolean)

    fun moveCamera(lat: Double?, lng: Double?, zoom: Float?)

    fun getCenter(): LatLng?

    fun getLocationActivity(): LocationActivity

    fun setOnCameraIdle(zoomChangeOnly: (lat: Double, lng: Double) -> Unit)

    /**
     * With check false no prompt is shown. Granted enables my-location; denied, or blocked by the
     * applet, disables it.
     */
    fun requestLocationPermission(check: Boolean) {
        if (check) {
            getLocationActivity().askForPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
                .onGranted {
                    setMyLocationEnabled(true)
                }
                .onDenied {
                    setMyLocationEnabled(false)
                }
                .onDisallowByApplet {
                    setMyLocationEnabled(false)
                }
                .go()
        } else {
            setMyLocationEnabled(false)
        }
    }

}
