/*
 * Hosts an AMap map in a fragment and adapts it to MapController, turning each controller call
 * into an AMap listener registration, a marker edit, a map-type change or a camera move. Several
 * setters register a different AMap listener than their name suggests: setOnCameraIdle reacts to
 * map clicks, setOnCameraChange to marker clicks and setOnMapClick to my-location updates.
 * selectMarker, setOnCameraChange and locateMe share one selected marker plus a list of history
 * markers left at earlier selections. Build instances through create, which applies the stored
 * privacy consent to MapsInitializer before the fragment exists.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.amap

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.SupportMapFragment
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.help.Inputtips
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import java.util.LinkedList

class LocationAMapFragment : SupportMapFragment(), MapController<Marker> {
    /**
     * Only read here, and detached in onDestroyView.
     */
    var inputTips: Inputtips? = null
        private set

    /**
     * The single marker for the current selection; it is null before the first selectMarker and
     * after locateMe.
     */
    private var selectedMarker: Marker? = null
    /**
     * History markers at earlier selections; selectMarker adds and removes them and locateMe
     * clears them.
     */
    private val markerList = LinkedList<Marker>()

    /**
     * Filled only by moveTo; locateMe leaves these markers on the map.
     */
    val markers: MutableList<Marker> by lazy { mutableListOf<Marker>() }

    companion object {
        fun create(context: Context): LocationAMapFragment {
            // The privacy flags come from InitializerUtils and are sent to AMap before any map is
            // created.
            val (show, contains, agree) = InitializerUtils.getAmapAgreePrivacy(context)
            // A failure in either privacy call is swallowed so that the fragment is still built.
            try {
                MapsInitializer.updatePrivacyShow(context, show, contains)
            } catch (ignore: Throwable) {
            }
            try {
                MapsInitializer.updatePrivacyAgree(context, agree)
            } catch (ignore: Throwable) {
            }
            val fragment = LocationAMapFragment()
            val options = AMapOptions()
                .zoomControlsEnabled(false)
                .rotateGesturesEnabled(false)
            // Takes the arguments bundle from a throwaway SupportMapFragment built with these
            // options, so this subclass starts without zoom buttons or rotate gestures.
            fragment.arguments = SupportMapFragment.newInstance(options).arguments
            return fragment
        }
    }

    override fun getLocationActivity(): LocationActivity = activity as LocationActivity

    override fun prepare() {
        // The icon depends on isSelectMode, and the zero-width transparent stroke leaves the
        // accuracy circle drawn with its fill colour only.
        val myLocationStyle = MyLocationStyle()
            .interval(2000)
            .myLocationIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        if (getLocationActivity().isSelectMode) R.drawable.fin_mop_plugins_map_base else R.drawable.fin_mop_plugins_map_location_marker
                    )
                )
            )
            .myLocationType(5)
            .strokeWidth(0F)
            .strokeColor(Color.TRANSPARENT)
            .radiusFillColor(ContextCompat.getColor(context!!, R.color.fin_mop_plugins_color_location_radius_fill))

        map.setMyLocationStyle(myLocationStyle)
    }

    override fun setMyLocationEnabled(enable: Boolean) {
        map.isMyLocationEnabled = enable
    }

    override fun setMapType(bottom: Int) {
        // Despite its name, this only lifts the AMap logo: the margin is the given bottom plus 3
        // dp converted to pixels.
        map.uiSettings.setLogoBottomMargin(bottom + activity!!.dipToPx(3))
    }

    override fun setZoomControlsEnabled(enable: Boolean) {
        // true selects the night map and false the normal map; the night-mode checks below call
        // this.
        if (enable) {
            map.mapType = AMap.MAP_TYPE_NIGHT
        } else {
            map.mapType = AMap.MAP_TYPE_NORMAL
        }
    }

    override fun setOnMapClick(listener: (Double, Double) -> Unit) {
        // Fixes with either coordinate exactly 0.0 are dropped, so (0.0, 121.4) never reaches the
        // listener.
        map.setOnMyLocationChangeListener { location ->
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                listener.invoke(location.latitude, location.longitude)
            }
        }
    }

    override fun setOnCancel(listener: () -> Unit) {
        map.setOnMapTouchListener {
            // Only the first touch-down of a gesture fires the callback, not each move or up
            // event.
            if (it.action == MotionEvent.ACTION_DOWN) {
                listener.invoke()
            }
        }
    }

    override fun setOnCameraChange(listener: (LatLng, Boolean) -> Unit) {
        map.setOnMarkerClickListener { position ->
            val marker = selectedMarker
            val latLng = position.position

            // The clicked marker counts as known when its coordinates exactly equal the selected
            // marker or any history marker. A marker from moveTo at a new point gives false.
            val containsPosition = if (marker != null && marker.position.latitude == latLng.latitude && marker.position.longitude == latLng.longitude) {
                true
            } else {
                markerList.any { it.position.latitude == latLng.latitude && it.position.longitude == latLng.longitude }
            }

            listener.invoke(LatLng(latLng.latitude, latLng.longitude), containsPosition)

            // Returning true marks the marker click as handled by this listener.
            true
        }
    }

    override fun setOnCameraIdle(listener: (Double, Double) -> Unit) {
        map.setOnMapClickListener {
            listener.invoke(it.latitude, it.longitude)
        }
    }

    override fun getCenter(): LatLng? {
        // Reports the last my-location fix, not the camera target; with no fix or a zero
        // coordinate it logs and returns null.
        val myLocation = map.myLocation
        if (myLocation != null && myLocation.latitude != 0.0 && myLocation.longitude != 0.0) {
            return LatLng(myLocation.latitude, myLocation.longitude)
        }
        FLog.e("LocationAMapFragment", "getMyLocation:${myLocation}")
        return null
    }

    override fun moveTo(latitude: Double, longitude: Double) {
        val icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.fin_mop_plugins_map_marker))
        val markerOptions = MarkerOptions()
            .position(com.amap.api.maps.model.LatLng(latitude, longitude))
            .icon(icon)

        // Each call adds another marker and keeps it in markers; nothing is moved or replaced.
        val marker = map.addMarker(markerOptions)
        markers.add(marker)
    }

    override fun selectMarker(latitude: Double, longitude: Double, icon: Int) {

        fun historyMarkerOptions(latLng: com.amap.api.maps.model.LatLng): MarkerOptions {
            return MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.fin_mop_plugins_map_poi_history_item)))
                .anchor(0.5f, 0.5f)
        }

        fun markerOptions(latLng: com.amap.api.maps.model.LatLng, icon: Int): MarkerOptions {
            // The history icon is anchored at its centre, other icons at their bottom centre, so a
            // pin's tip sits on the point.
            val anchorY = if (icon == R.drawable.fin_mop_plugins_map_poi_history_item) 0.5f else 1.0f
            return MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, icon)))
                .anchor(0.5f, anchorY)
        }

        fun removeMarkerAt(latitude: Double, longitude: Double) {
            if (markerList.isEmpty()) return
            // Coordinates must match exactly; only the first match is removed.
            markerList.find { it.position.latitude == latitude && it.position.longitude == longitude }?.also { marker ->
                marker.remove()
                markerList.remove(marker)
            }
        }

        val marker = selectedMarker
        if (marker != null) {
            val latLng = marker.position
            // Reselecting the current point just swaps its icon, and no history marker is left
            // behind.
            if (latLng.latitude == latitude && latLng.longitude == longitude) {
                selectedMarker?.remove()
                selectedMarker = map.addMarker(markerOptions(com.amap.api.maps.model.LatLng(latitude, longitude), icon))
                return
            }
            // The previously selected position stays on the map as a history marker
            selectedMarker!!.remove()
            markerList.add(map.addMarker(historyMarkerOptions(latLng)))
        }
        // Drops any history marker at the new point so it is not drawn under the new selection.
        // Trace: selecting A, then B, then A leaves a history marker at B and the selection at A.
        removeMarkerAt(latitude, longitude)

        selectedMarker = map.addMarker(markerOptions(com.amap.api.maps.model.LatLng(latitude, longitude), icon))
    }

    override fun locateMe() {
        // Removes every selection and history marker from the map; the markers list from moveTo
        // stays.
        markerList.forEach { it.remove() }
        markerList.clear()
        selectedMarker?.remove()
        selectedMarker = null
    }

    override fun setMarkerListener(listener: MapController.MarkerCallback) {
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Set by the first change after a finish, so onCancel fires once per camera movement
            // rather than once per frame.
            private var move = false
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                cameraPosition?.run {
                    if (!move){
                        listener.onCancel()
                        move = true
                    }
                    val latLng = LatLng(this.target.latitude, this.target.longitude)
                    // Each intermediate target is reported while the camera moves; null positions
                    // are skipped.
                    listener.onPositionFinished(latLng)
                }
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                cameraPosition?.run {
                    // Resets the flag so that the next movement fires onCancel again.
                    move = false
                    val latLng = com.syvonix.mop.plugins.maps.map.model.LatLng(target.latitude, target.longitude)
                    listener.onPositionChanged(latLng)
                }
            }
        })
    }

    override fun moveCamera(latitude: Double?, longitude: Double?, zoom: Float?) {
        val cameraPosition = map.cameraPosition
        // A null argument keeps the current target coordinate or zoom: moveCamera(null, null, 15f)
        // zooms in place, and tilt and bearing always stay.
        val latLng = com.amap.api.maps.model.LatLng(
                latitude ?: cameraPosition.target.latitude,
                longitude ?: cameraPosition.target.longitude
        )
        val cameraPosition1 = CameraPosition(latLng,
                zoom ?: cameraPosition.zoom,
                cameraPosition.tilt,
                cameraPosition.bearing
        )
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMapView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Turns off the location layer when the view goes away.
        setMyLocationEnabled(false)
        inputTips?.setInputtipsListener(null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Picks the night map whenever the system night-mode bits say yes, and the normal map
        // otherwise.
        setZoomControlsEnabled((newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies the same night-mode check once at start, since onConfigurationChanged only
        // covers later changes.
        setZoomControlsEnabled((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
    }

}
