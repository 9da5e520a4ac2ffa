/*
 * Hosts the Tencent map used by the location screen and carries out MapController requests on it:
 * camera moves, own-location display, tap and marker callbacks, and the marker set. Instances are
 * built through create, which first passes the stored privacy-consent flags to both Tencent SDKs.
 * Once the view exists, the fragment registers itself as the map's LocationSource, so the map
 * drives activate and deactivate; fixes from TencentLocationManager come back through
 * onLocationChanged and reach the map as Android Location objects. History markers live in
 * markers, the highlighted point lives in selectedMarker, and markers added by moveTo go to a
 * separate lazily created list.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.amap

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener
import java.util.LinkedList

class MapFactory : SupportMapFragment(), MapController<Marker>, LocationSource, TencentLocationListener {
    companion object {

        /**
         * Any Throwable from either consent call is ignored, so the fragment is still returned
         * even when an SDK rejects or lacks the call.
         */
        fun create(context: Context): MapFactory {
            val mapAgreePrivacy = InitializerUtils.getTencentMapAgreePrivacy(context)
            val locationAgreePrivacy = InitializerUtils.getTencentLocationAgreePrivacy(context)

            try { TencentMapInitializer.setAgreePrivacy(mapAgreePrivacy) } catch (t: Throwable) {}

            try { TencentLocationManager.setUserAgreePrivacy(locationAgreePrivacy) } catch (t: Throwable) {}

            return MapFactory()
        }
    }

    /**
     * History markers placed by selectMarker; removeMarker, the marker-click check and locateMe
     * read or clear this list, but not the list filled by moveTo.
     */
    private val markers: MutableList<Marker> = LinkedList()

    override fun getLocationActivity(): LocationActivity = activity as LocationActivity

    /**
     * Backs getMarkerList; it is created on first access and only moveTo adds to it.
     */
    private val markersDelegate = lazy {
        mutableListOf<Marker>()
    }

    private var cache: HashMap<*, *>? = null

    private var locationManager: TencentLocationManager? = null

    private var locationRequest: TencentLocationRequest? = null

    /**
     * Supplied by the map in activate and cleared in deactivate; while it is null, new fixes are
     * dropped without notice.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null

    /**
     * At most one highlighted marker; selectMarker swaps it and locateMe removes it.
     */
    private var selectedMarker: Marker? = null


    /**
     * After super has built the map, rotate gestures are turned off and this fragment is set as
     * the location source, which leads the map to call activate once the my-location layer is
     * enabled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMapView()

        val map = map
        if (map != null) {
            val settings = map.uiSettings
            settings.isRotateGesturesEnabled = false
            map.setLocationSource(this@MapFactory)
        }
    }

    /**
     * The own-location icon depends on the activity's isSelectMode; the stroke is made zero-width
     * and transparent so only the fill colour marks the accuracy area.
     */
    override fun prepare() {
        val map = map
        if (map != null) {
            val style = MyLocationStyle()
            style.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources, if (getLocationActivity().isSelectMode) {
                            R.drawable.fin_mop_plugins_map_base
                        } else {
                            R.drawable.fin_mop_plugins_map_location_marker
                        }
                    )
                )
            )
            style.myLocationType(1)
            style.strokeWidth(0)
            style.strokeColor(Color.TRANSPARENT)
            style.fillColor(
                ContextCompat.getColor(requireContext(), R.color.fin_mop_plugins_color_location_radius_fill)
            )
            map.setMyLocationStyle(style)
        }
    }

    /**
     * The logo's first margin is the caller's offset plus 3 dp and the second is a fixed 6 dp,
     * both converted against the activity.
     */
    override fun setMapType(offset: Int) {
        val map = map
        if (map != null) {
            val uiSettings = map.uiSettings
            if (uiSettings != null) {
                uiSettings.setLogoPosition(1, intArrayOf(offset + requireActivity().dipToPx(3), requireActivity().dipToPx(6)))
            }
        }
    }

    /**
     * The listener receives coordinates each time the map reports a new own location, not on taps.
     */
    override fun setOnMapClick(listener: (Double, Double) -> Unit) {
        val map = map
        if (map != null) {
            map.setOnMyLocationChangeListener(TencentMap.OnMyLocationChangeListener { listener(it.latitude, it.longitude) })
        }
    }

    /**
     * The listener receives the coordinates of each tap on the map.
     */
    override fun setOnCameraIdle(listener: (Double, Double) -> Unit) {
        val map = map
        if (map != null) {
            map.setOnMapClickListener(TencentMap.OnMapClickListener { latLng ->
                listener(latLng.latitude, latLng.longitude)
            })
        }
    }

    /**
     * Coordinates are compared with exact double equality, so a marker counts as a selection only
     * if its position matches to the last bit; the listener gets that flag along with the tapped
     * marker's position.
     */
    override fun setOnCameraChange(listener: (latLng: LatLng, isMar: Boolean) -> Unit) {
        val map = map
        if (map != null) {
            map.setOnMarkerClickListener(object : TencentMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker): Boolean {
                    val position = marker.position
                    // A click counts as a selection when it hits the selected marker or any kept marker
                    val isSelect =
                        (selectedMarker?.position?.latitude == position.latitude && selectedMarker?.position?.longitude == position.longitude)
                                || markers.any {
                            it.position.latitude == position.latitude && it.position.longitude == position.longitude
                        }
                    listener(LatLng(position.latitude, position.longitude), isSelect)
                    // Returning true reports the click as handled by this listener.
                    return true
                }
            })
        }
    }

    override fun setZoomControlsEnabled(isChecked: Boolean) {

    }

    /**
     * If the map is not available the early return makes this do nothing.
     */
    override fun setMyLocationEnabled(isChecked: Boolean) {
        val map = map ?: return
        map.isMyLocationEnabled = isChecked

    }

    override fun setCompassEnabled(isChecked: Boolean) {
        super.setCompassEnabled(isChecked)
    }

    /**
     * The listener runs at the start of every touch (onDown), whatever gesture follows; each
     * callback returns false so the map still handles the gesture.
     */
    override fun setOnCancel(listener: () -> Unit) {
        val map = map
        if (map != null) {
            map.setTencentMapGestureListener(object : TencentMapGestureListener {
                override fun onDoubleTap(x: Float, y: Float): Boolean {
                    return false
                }

                override fun onDown(x: Float, y: Float): Boolean {
                    listener()
                    return false
                }

                override fun onUp(x: Float, y: Float): Boolean {
                    return false
                }

                override fun onSingleTap(x: Float, y: Float): Boolean {
                    return false
                }

                override fun onFling(x: Float, y: Float): Boolean {
                    return false
                }

                override fun onScroll(x: Float, y: Float): Boolean {
                    return false
                }

                override fun onLongPress(x: Float, y: Float): Boolean {
                    return false
                }

                override fun onMapStable() {

                }
            })
        }
    }

    /**
     * Runs after super has torn down the view; setMyLocationEnabled returns at once if the map is
     * already gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setMyLocationEnabled(false)
        clearCache()
    }

    /**
     * Adds a marker whose bottom centre sits on the point, and records it only in getMarkerList,
     * so locateMe and selectMarker do not remove it.
     */
    override fun moveTo(lat: Double, lng: Double) {
        val map = map
        if (map != null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.fin_mop_plugins_map_marker)
            map.addMarker(
                MarkerOptions(TencentLatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .anchor(0.5f, 1f)
            ).also {
                getMarkerList().add(it)
            }
        }
    }

    /**
     * A zero latitude or longitude is treated as no fix: for example a location of (0.0, 116.4) is
     * logged and null is returned.
     */
    override fun getCenter(): LatLng? {
        val location = map?.myLocation
        return if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
            LatLng(location.latitude, location.longitude)
        } else {
            FLog.e("LocationTencentMapFragment", "getMyLocation:$location")
            null
        }
    }

    /**
     * Per camera move the callback order is onCancel once, onPositionFinished for each
     * intermediate position, then onPositionChanged with the final target.
     */
    override fun setMarkerListener(listener: MapController.MarkerCallback) {
        val map = map
        if (map != null) {
            map.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {

                // True while a camera move is in progress, so the start callback fires once per move
                var isMarking = false

                override fun onCameraChange(cameraPosition: CameraPosition?) {
                    if (cameraPosition != null) {
                        if (!isMarking) {
                            listener.onCancel()
                            isMarking = true
                        }
                        listener.onPositionFinished(
                            LatLng(
                                cameraPosition.target.latitude,
                                cameraPosition.target.longitude
                            )
                        )
                    }
                }

                // Clearing the flag here lets the next move fire onCancel again.
                override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
                    if (cameraPosition != null) {
                        isMarking = false
                        listener.onPositionChanged(
                            LatLng(
                                cameraPosition.target.latitude,
                                cameraPosition.target.longitude
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * The current camera is read before posting, so each null argument keeps that earlier value;
     * for example moveCamera(null, null, 15f) animates only the zoom to 15 and keeps target, tilt
     * and bearing.
     */
    override fun moveCamera(lat: Double?, lng: Double?, zoom: Float?) {
        val map = map
        if (map != null) {
            val cameraPosition = map.cameraPosition
            // If the view is already gone nothing is posted and the camera does not move.
            view?.post {
                this@MapFactory.map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(CameraPosition(
                        TencentLatLng(
                            lat ?: cameraPosition.target.latitude,
                            lng ?: cameraPosition.target.longitude
                        ),
                        zoom ?: cameraPosition.zoom,
                        cameraPosition.tilt,
                        cameraPosition.bearing
                    ))
                )
            }
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Keeps one highlighted marker and demotes the former one to a history marker. Example:
     * selecting A then B leaves A as a history marker and B highlighted; selecting A again removes
     * history marker A, demotes B, and highlights A.
     */
    override fun selectMarker(lat: Double, lng: Double, focus: Int) {
        val map = map
        if (map != null) {
            val markerOptions: (com.tencent.tencentmap.mapsdk.maps.model.LatLng) -> MarkerOptions = { latLng ->
                MarkerOptions(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.fin_mop_plugins_map_poi_history_item)))
                    .anchor(0.5f, 0.5f)
            }

            // The focus resource id is used as the icon; the history drawable is centred on the
            // point, any other icon stands with its bottom centre on it.
            val markerOptionsSelected: (com.tencent.tencentmap.mapsdk.maps.model.LatLng, Int) -> MarkerOptions = { latLng, focus ->
                MarkerOptions(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, focus)))
                    .anchor(0.5f, if (focus == R.drawable.fin_mop_plugins_map_poi_history_item) 0.5f else 1.0f)
            }

            // Removes only the first history marker at exactly these coordinates, from both the
            // map and the list.
            val removeMarker: (Double, Double) -> Unit = { latitude, longitude ->
                if (!markers.isNullOrEmpty()) {
                    markers.find { it.position.latitude == latitude && it.position.longitude == longitude }?.apply {
                        remove()
                        markers.remove(this)
                    }
                }
            }

            // Re-selecting the current point only swaps its icon; no history marker is created.
            if (selectedMarker?.position?.latitude == lat && selectedMarker?.position?.longitude == lng) {
                selectedMarker?.remove()
                selectedMarker = map.addMarker(markerOptionsSelected(TencentLatLng(lat, lng), focus))
            } else {
                // The previously selected marker is turned back into a plain history marker
                val previous = selectedMarker
                if (previous != null) {
                    val position = previous.position
                    previous.remove()
                    map.addMarker(markerOptions(position)).apply {
                        markers.add(this)
                    }
                }
                // Drops any history marker already at the new point so it is not drawn beneath the
                // highlighted one.
                removeMarker(lat, lng)
                selectedMarker = map.addMarker(markerOptionsSelected(TencentLatLng(lat, lng), focus))
            }
        }
    }

    /**
     * Removes every history marker and the highlighted marker from the map; markers added by
     * moveTo stay.
     */
    override fun locateMe() {
        markers.forEach {
            it.remove()
        }
        markers.clear()
        selectedMarker?.remove()
        selectedMarker = null
    }

    fun getMarkerList(): MutableList<Marker> {
        return markersDelegate.value
    }

    /**
     * Each call builds a new manager on the application context; the request asks for updates
     * every 2000 ms with direction, and this fragment receives them.
     */
    private fun startLocationUpdates() {
        val applicationContext = requireContext().applicationContext
        locationManager = TencentLocationManager(applicationContext).apply {
            setCoordinateType(1)
        }
        locationRequest = TencentLocationRequest.create()
        locationRequest!!.apply {
            setInterval(2000)
            setAllowDirection(true)
        }
        locationManager?.requestLocationUpdates(locationRequest, this)
    }

    /**
     * Called by the map once the my-location layer is enabled; the listener must be stored before
     * updates start so the first fix can be forwarded.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        locationListener = onLocationChangedListener
        startLocationUpdates()
    }

    /**
     * Stops updates from the manager and drops all location objects, so a later activate starts
     * from scratch.
     */
    override fun deactivate() {
        locationListener = null
        locationManager?.removeUpdates(this)
        locationManager = null
        locationRequest = null
    }

    override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
        // A fix with any zero coordinate is rejected like an SDK error and only logged.
        if (errorCode == TencentLocation.ERROR_OK && location != null && location.latitude != 0.0 && location.longitude != 0.0) {
            val systemLocation = Location(location.provider)
            systemLocation.latitude = location.latitude
            systemLocation.longitude = location.longitude
            systemLocation.accuracy = location.accuracy
            val direction = location.direction
            // Bearing is copied only when the SDK reports a direction; a NaN direction leaves the
            // Location without a bearing.
            if (!direction.isNaN()) {
                systemLocation.bearing = direction.toFloat()
            }
            locationListener?.onLocationChanged(systemLocation)
        } else {
            FLog.d("LocationTencentMapFragment", "located failure! tencent error:$errorCode reason:$reason")
        }
    }

    override fun onStatusUpdate(status: String?, statusCode: Int, message: String?) {

    }

    override fun initMapView() {
        super.initMapView()
    }
}
