package com.syvonix.mop.plugins.maps.map.google

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.findHostFromParent
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.MapOperations
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.event.MapEventReporter
import com.syvonix.mop.plugins.maps.map.model.Circle
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.Polygon
import com.syvonix.mop.plugins.maps.map.model.Polyline
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.google.android.gms.maps.model.LatLng as GLatLng

/** The map component on the Google Maps SDK (MapSDKInitializer's google setting). */
class GoogleMapFragment : SupportMapFragment(), MapController {

    companion object {
        fun create(params: MapParams): GoogleMapFragment = GoogleMapFragment().apply {
            arguments = Bundle().apply { putParcelable("params", params) }
        }
    }

    val googleMap: GoogleMap get() = map

    override val mapTag: String = "GoogleMapFragment"
    override val mapProvider: MapProvider get() = MapProvider.GOOGLE
    override var host: Host? = null
        get() = field ?: view?.findHostFromParent()?.also { host = it }
    override val mapParams: MapParams by lazy { requireArguments().getParcelable<MapParams>("params")!! }
    override var clusterManager: ClusterManager<MyClusterItem, com.google.android.gms.maps.model.Marker, MarkerOptions>? = null
    override var lastLocation: LatLng? = null
    override val mapContext: MapOperations by lazy { GoogleMapContext(requireActivity(), mapParams.mapId, this, null, null) }
    override var calloutCovers: List<CustomCalloutCoverParams>? = null
    override var mapLoaded: Boolean = false
    override var callbacks: List<MapController.MapItemGroup>? = null
    override var lastUpdateTime: Long = 0L
    override var zoomOnClusterClick: Boolean = true
    override var updating: Boolean = false
    override val markers: MutableList<com.google.android.gms.maps.model.Marker> = ArrayList()
    override val polylines: MutableList<com.google.android.gms.maps.model.Polyline> = ArrayList()
    override val circles: MutableList<com.google.android.gms.maps.model.Circle> = ArrayList()
    override val polygons: MutableList<com.google.android.gms.maps.model.Polygon> = ArrayList()
    override val waitingAddMarkersFromApi: MutableList<Marker?> = ArrayList()
    override val waitingRemoveMarkersFromApi: MutableList<Long> = ArrayList()
    override val handler: Handler by lazy { Handler() }

    fun runOnMap(action: () -> Unit) = runWhenReady(true, action)

    fun getMyLocation(): LatLng? = lastLocation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyMapSettings()
    }

    override fun applyMapSettings() {
        val params = mapParams
        val setting = params.setting
        map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    GLatLng(params.latitude!!, params.longitude!!), params.scale ?: 16f,
                    setting?.skew ?: params.skew ?: 0f, setting?.rotate ?: params.rotate ?: 0f
                )
            )
        )
        setParams(params.copy(latitude = null, longitude = null, scale = null, rotate = null, skew = null, setting = setting?.copy(rotate = null, skew = null), markers = null))
        map.setOnMapLoadedCallback {
            mapLoaded = true
            params.markers?.let { addMarkers(it, true) }
            MapEventReporter.notifyOnUpdated(host, params.mapId)
        }
        map.setOnMapClickListener { MapEventReporter.notifyOnTap(host, params.mapId, it.longitude, it.latitude) }
        map.setOnMarkerClickListener { marker ->
            MapEventReporter.notifyOnMarkerTap(host, params.mapId, (marker.tag as? Marker)?.id)
            false
        }
        map.setOnCameraMoveStartedListener { MapEventReporter.notifyOnRegionChange(host, params.mapId, true, "update") }
        map.setOnCameraIdleListener {
            val camera = map.cameraPosition
            val bounds = map.projection.visibleRegion.latLngBounds
            MapEventReporter.notifyOnRegionChange(
                host, params.mapId, false, null, camera.bearing, camera.tilt, camera.zoom,
                camera.target.longitude, camera.target.latitude, bounds.southwest.longitude,
                bounds.southwest.latitude, bounds.northeast.longitude, bounds.northeast.latitude
            )
        }
        map.setOnMyLocationChangeListener { lastLocation = LatLng(it.latitude, it.longitude) }
    }

    override fun isMapAvailable(): Boolean = true
    override fun getMapRotate(): Float = map.cameraPosition.bearing
    override fun setMyLocationEnabled(res: Boolean) {
        map.isMyLocationEnabled = res
        if (!res) lastLocation = null
    }
    override fun setTiltGesturesEnabled(res: Boolean) = map.uiSettings.setTiltGesturesEnabled(res)
    override fun setRotateGesturesEnabled(res: Boolean) = map.uiSettings.setRotateGesturesEnabled(res)
    override fun setScrollGesturesEnabled(res: Boolean) = map.uiSettings.setScrollGesturesEnabled(res)
    override fun setZoomGesturesEnabled(res: Boolean) = map.uiSettings.setZoomGesturesEnabled(res)
    override fun setMinZoom(res: Float) = map.setMinZoomPreference(res.coerceIn(3f, 20f))
    override fun setMaxZoom(res: Float) = map.setMaxZoomPreference(res.coerceIn(3f, 20f))
    override fun setBuildingsEnabled(res: Boolean) = map.setBuildingsEnabled(res)
    override fun setMapTextVisible(res: Boolean) {
    }
    override fun setLogoPosition(res: Int) = map.uiSettings.setLogoPosition(res)
    override fun setCompassEnabled(res: Boolean) = map.uiSettings.setCompassEnabled(res)
    override fun setTrafficEnabled(res: Boolean) {
        map.isTrafficEnabled = res
    }
    override fun setScaleControlsEnabled(res: Boolean) = map.uiSettings.setScaleControlsEnabled(res)
    override fun setSatelliteMode(res: Boolean) {
        map.mapType = if (res) GoogleMap.MAP_TYPE_SATELLITE else GoogleMap.MAP_TYPE_NORMAL
    }

    override fun updateCamera(longitude: Double?, latitude: Double?, scale: Float?, rotate: Float?, skew: Float?) {
        if (longitude == null && latitude == null && scale == null && rotate == null && skew == null) return
        runWhenReady {
            val camera = map.cameraPosition
            val target = GLatLng(latitude ?: camera.target.latitude, longitude ?: camera.target.longitude)
            val position = CameraPosition(target, scale?.coerceIn(3f, 20f) ?: camera.zoom, skew ?: camera.tilt, rotate ?: camera.bearing)
            map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 400, null)
        }
    }

    override fun zoomToCluster(cluster: Cluster<MyClusterItem>) {
        val builder = LatLngBounds.Builder()
        cluster.items.forEach { builder.include(GLatLng(it.position.latitude, it.position.longitude)) }
        runWhenReady { map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0), 400, null) }
    }

    override fun addMarkers(markers: List<Marker?>, clear: Boolean) {
        if (clear) {
            this.markers.forEach { it.remove() }
            this.markers.clear()
        }
        val (clustered, plain) = markers.filterNotNull().partition { it.joinCluster && clusterManager != null }
        for (model in plain) {
            removeMarkers(listOf(model))
            val options = MarkerOptions().position(GLatLng(model.latitude, model.longitude))
                .title(model.title).rotation(model.rotate).alpha(model.alpha ?: 1f).zIndex(model.zIndex ?: 0f).tag(model)
            this.markers.add(map.addMarker(options))
        }
        if (clustered.isNotEmpty()) addClusterMarkers(clustered)
    }

    override fun addPolylines(polylines: List<Polyline?>, clear: Boolean) {
        if (clear) {
            this.polylines.forEach { it.remove() }
            this.polylines.clear()
        }
        for (line in polylines) {
            val points = line?.points ?: continue
            val options = PolylineOptions().addAll(points.map { GLatLng(it.latitude, it.longitude) })
                .color(ColorParser.parseColorOrDefault(line.color, 0xFF333333)).width(line.width ?: 3f)
            this.polylines.add(map.addPolyline(options))
        }
    }

    override fun addPolygons(polygons: List<Polygon?>, clear: Boolean) {
        if (clear) {
            this.polygons.forEach { it.remove() }
            this.polygons.clear()
        }
        for (polygon in polygons) {
            val points = polygon?.points ?: continue
            val options = PolygonOptions().addAll(points.map { GLatLng(it.latitude, it.longitude) })
                .strokeColor(ColorParser.parseColorOrDefault(polygon.strokeColor, 0xFF333333))
                .fillColor(ColorParser.parseColorOrDefault(polygon.fillColor, 0x00000000)).strokeWidth(polygon.strokeWidth ?: 3f)
            this.polygons.add(map.addPolygon(options))
        }
    }

    override fun addCircles(circles: List<Circle?>, clear: Boolean) {
        if (clear) {
            this.circles.forEach { it.remove() }
            this.circles.clear()
        }
        for (circle in circles) {
            if (circle == null) continue
            val options = CircleOptions().center(GLatLng(circle.latitude, circle.longitude)).radius(circle.radius)
                .strokeColor(ColorParser.parseColorOrDefault(circle.color, 0xFF333333))
                .fillColor(ColorParser.parseColorOrDefault(circle.fillColor, 0x00000000)).strokeWidth(circle.strokeWidth ?: 3f)
            this.circles.add(map.addCircle(options))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        release()
    }
}
