/*
 * Runs a Tencent map inside a fragment and implements MapController, turning the MapParams passed
 * to create() into camera moves, overlays, cluster handling and reported events.
 * applyMapSettings() sets the first camera, builds the cluster manager and holds the initial
 * markers back until the map-loaded callback, which also sets mapLoaded. The add methods keep
 * every overlay they create in backing lists, so a later call with clear=true can remove exactly
 * those objects. The listeners it installs update shared state, such as lastLocation and the
 * cluster layout, and report taps and region changes through MapEventReporter. TencentMapImpl,
 * reached as mapContext, reads the same map through this fragment for query and camera calls.
 */
package com.syvonix.mop.plugins.maps.map.tencent

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import android.view.View
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.findHostFromParent
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.MapOperations
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.clustering.TencentClusterManager
import com.syvonix.mop.plugins.maps.map.event.MapEventReporter
import com.syvonix.mop.plugins.maps.map.marker.addMarker
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import kotlin.jvm.internal.Ref


class TencentMapFragment : SupportMapFragment(), MapController {
    /**
     * Applies the loaded arrow texture to the polyline on the UI thread,
     * falling back to the bundled footprint drawable when loading fails.
     */
    inner class PolylineArrowCallback(
        private val options: PolylineOptions,
        private val ref: Ref.ObjectRef<Polyline?>
    ) : BitmapCallback {
        /**
         * The UI task is posted only while the fragment has an activity; with none attached the
         * result is dropped and the polyline keeps its current texture.
         */
        override fun onLoadFailure() {
            activity?.runOnUiThread(ArrowFallbackTask())
        }

        override fun onLoadSuccess(bitmap: Bitmap) {
            activity?.runOnUiThread(ArrowBitmapTask(bitmap))
        }

        private inner class ArrowBitmapTask(private val bitmap: Bitmap) : Runnable {
            override fun run() {
                // If ref.element is still null, the texture is set on the options but no polyline
                // is updated.
                options.arrowTexture(BitmapDescriptorFactory.fromBitmap(bitmap))
                ref.element?.setPolylineOptions(options)
            }
        }

        private inner class ArrowFallbackTask : Runnable {
            override fun run() {
                // When loading fails, the bundled footprint drawable stands in as the arrow
                // texture, applied in the same way as a loaded bitmap.
                options.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.fin_mop_plugins_map_line_foot_print_tencent))
                ref.element?.setPolylineOptions(options)
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that first reads this property, so the first
     * read should come from the main thread.
     */
    internal val mHandler: Handler by lazy(HandlerFactory)

    /**
     * Each list is created on first read from a shared factory lambda, so every fragment instance
     * gets its own list.
     */
    internal val mMarkers: ArrayList<Marker> by lazy(TencentMarkerListFactory)
    internal val mMarkerLabels: ArrayList<Long> by lazy(LongListFactory)
    internal val mModelMarkers: ArrayList<com.syvonix.mop.plugins.maps.map.model.Marker> by lazy(
        ModelMarkerListFactory
    )
    internal val mCircles: ArrayList<Circle> by lazy(CircleListFactory)
    internal val mPolylines: ArrayList<Polyline> by lazy(PolylineListFactory)
    internal val mPolygons: ArrayList<Polygon> by lazy(PolygonListFactory)


    override val mapTag: String = "TencentMapFragment"
    override val mapProvider: MapProvider get() = MapProvider.TENCENT
    override var host: Host? = null
        get() = field ?: view?.findHostFromParent()?.also { host = it }
    /**
     * This requires the "params" argument that create() stores; reading it without that argument
     * throws.
     */
    override val mapParams: MapParams by lazy { requireArguments().getParcelable<MapParams>("params")!! }
    override var clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>? = null
    override var lastLocation: LatLng? = null
    /**
     * The operations object is built on first read and calls requireActivity(), so it must not be
     * read before the fragment is attached.
     */
    override val mapContext: MapOperations by lazy { TencentMapImpl(requireActivity(), mapParams.mapId, this, null, null) }
    override var calloutCovers: List<CustomCalloutCoverParams>? = null
    override var mapLoaded: Boolean = false
    override var callbacks: List<MapController.MapItemGroup>? = null
    override var lastUpdateTime: Long = 0L
    override var zoomOnClusterClick: Boolean = true
    override var updating: Boolean = false
    override val markers: MutableList<Marker> get() = mMarkers
    override val polylines: MutableList<Polyline> get() = mPolylines
    override val circles: MutableList<Circle> get() = mCircles
    override val polygons: MutableList<Polygon> get() = mPolygons
    override val waitingAddMarkersFromApi: MutableList<com.syvonix.mop.plugins.maps.map.model.Marker?> = ArrayList()
    override val waitingRemoveMarkersFromApi: MutableList<Long> = ArrayList()
    override val handler: Handler get() = mHandler

    /** The my-location fix (TencentMapImpl's moveToLocation), null while none came. */
    fun getUserLocation(): LatLng? = lastLocation

    /**
     * When the map has no style yet, a new default style is returned. setLocationIcon changes it
     * and applies it to the map.
     */
    fun getMyLocationStyle(): MyLocationStyle = map.myLocationStyle ?: MyLocationStyle()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Settings are applied here because the map and its listeners need the fragment's view to
        // exist.
        applyMapSettings()
    }

    override fun applyMapSettings() {
        val params = mapParams
        val setting = params.setting
        // Missing values fall back to fixed defaults: latitude 39.909, longitude 116.397 and zoom
        // 16. Skew and rotate prefer the setting block over the top-level value; for example,
        // setting.skew = null and params.skew = 30 give a tilt of 30.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(
            TencentLatLng(params.latitude ?: 39.909, params.longitude ?: 116.397), params.scale ?: 16f,
            setting?.skew ?: params.skew ?: 0f, setting?.rotate ?: params.rotate ?: 0f)))
        // The cluster manager must exist before the load callback adds markers, because addMarkers
        // sends joinCluster markers to clusters only when clusterManager is non-null.
        initClusterManager()
        // The rest of the params is passed on with the camera fields and markers cleared. The
        // camera was already set just above, and the markers wait for the map to load.
        setParams(params.copy(latitude = null, longitude = null, scale = null, rotate = null, skew = null,
            setting = setting?.copy(rotate = null, skew = null), markers = null))
        map.setOnMapLoadedCallback {
            mapLoaded = true
            // The initial markers are added with clear=true, so they replace anything added before
            // the load finished.
            params.markers?.let { addMarkers(it, true) }
            MapEventReporter.notifyOnUpdated(host, params.mapId)
        }
        map.setOnMapClickListener { MapEventReporter.notifyOnTap(host, params.mapId, it.longitude, it.latitude) }
        map.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition) {
            }

            // Only the finished callback reports, so region events fire once a gesture or
            // animation ends. Clusters are recomputed before the event is sent.
            override fun onCameraChangeFinished(position: CameraPosition) {
                clusterManager?.onCameraChanged()
                val bounds = map.projection.visibleRegion.latLngBounds
                MapEventReporter.notifyOnRegionChange(
                    host, params.mapId, false, null, position.bearing, position.tilt, position.zoom,
                    position.target.longitude, position.target.latitude, bounds.southwest.longitude,
                    bounds.southwest.latitude, bounds.northeast.longitude, bounds.northeast.latitude
                )
            }
        })
        // Each fix overwrites lastLocation, which moveToLocation reads when it is given no
        // coordinates.
        map.setOnMyLocationChangeListener { lastLocation = LatLng(it.latitude, it.longitude) }
    }

    /** Markers taps go through the cluster manager's provider: a plain marker or a cluster's item reports a marker tap, a cluster a cluster tap (and zooms to it). */
    override fun initClusterManager() {
        val manager = TencentClusterManager(this)
        // clusterManager is assigned before super.initClusterManager() runs, so the shared setup
        // sees this manager.
        clusterManager = manager
        super.initClusterManager()
        manager.markerLayer.getAdder()
        // Returning false leaves the tap unconsumed while still reporting the tapped model's id,
        // or null when the tag is not a model marker.
        val markerTap = { marker: Marker ->
            MapEventReporter.notifyOnMarkerTap(host, mapParams.mapId, (marker.tag as? com.syvonix.mop.plugins.maps.map.model.Marker)?.id)
            false
        }
        // The checks short-circuit: the tap is reported only for tagged markers that neither the
        // cluster renderer nor the primary cache knows, that is, plain markers.
        manager.setMarkerFilter { marker -> marker.tag != null && manager.renderer.getCluster(marker) == null && manager.primaryCache.getKey(marker) == null && markerTap(marker) }
        manager.setItemFilter { marker -> markerTap(marker) }
        manager.setClusterFilter { marker, cluster ->
            if (zoomOnClusterClick) zoomToCluster(cluster)
            // The cluster id is the tapped marker's hashCode, and the event lists the ids of every
            // model in the cluster. Returning true consumes the tap.
            MapEventReporter.notifyOnMarkerClusterClick(host, mapParams.mapId, marker.hashCode().toLong(), cluster.position,
                cluster.items.map { it.model.id })
            true
        }
    }

    override fun isMapAvailable(): Boolean = true
    override fun getMapRotate(): Float = map.cameraPosition.bearing
    override fun setMyLocationEnabled(res: Boolean) {
        map.isMyLocationEnabled = res
        // Turning location off drops the last fix, so a later moveToLocation with no coordinates
        // fails rather than using a stale position.
        if (!res) lastLocation = null
    }
    override fun setTiltGesturesEnabled(res: Boolean) = map.uiSettings.setTiltGesturesEnabled(res)
    override fun setRotateGesturesEnabled(res: Boolean) = map.uiSettings.setRotateGesturesEnabled(res)
    override fun setScrollGesturesEnabled(res: Boolean) = map.uiSettings.setScrollGesturesEnabled(res)
    override fun setZoomGesturesEnabled(res: Boolean) = map.uiSettings.setZoomGesturesEnabled(res)
    /**
     * The zoom is truncated, then clamped to 3..20; for example, 2.7 becomes 2 and then 3, and
     * 21.5 becomes 20. The same holds for setMaxZoom.
     */
    override fun setMinZoom(res: Float) = map.setMinZoomLevel(res.toInt().coerceIn(3, 20))
    override fun setMaxZoom(res: Float) = map.setMaxZoomLevel(res.toInt().coerceIn(3, 20))
    override fun setBuildingsEnabled(res: Boolean) = map.setBuildingEnable(res)
    override fun setMapTextVisible(res: Boolean) = map.setPoisEnabled(res)
    override fun setLogoPosition(res: Int) = map.uiSettings.setLogoPosition(res)
    override fun setCompassEnabled(res: Boolean) = map.uiSettings.setCompassEnabled(res)
    override fun setTrafficEnabled(res: Boolean) {
        map.isTrafficEnabled = res
    }
    override fun setScaleControlsEnabled(res: Boolean) = map.uiSettings.setScaleControlsEnabled(res)
    override fun setSatelliteMode(res: Boolean) {
        map.mapType = if (res) TencentMap.MAP_TYPE_SATELLITE else TencentMap.MAP_TYPE_NORMAL
    }

    override fun updateCamera(longitude: Double?, latitude: Double?, scale: Float?, rotate: Float?, skew: Float?) {
        // A call with every argument null does nothing and never reaches runWhenReady.
        if (longitude == null && latitude == null && scale == null && rotate == null && skew == null) return
        runWhenReady {
            val camera = map.cameraPosition
            // Any argument left null keeps the current camera value; for example, passing only
            // scale = 25 animates to zoom 20 with the same target, tilt and bearing.
            val target = TencentLatLng(latitude ?: camera.target.latitude, longitude ?: camera.target.longitude)
            val position = CameraPosition(target, scale?.coerceIn(3f, 20f) ?: camera.zoom, skew ?: camera.tilt, rotate ?: camera.bearing)
            map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 400, null)
        }
    }

    override fun zoomToCluster(cluster: Cluster<MyClusterItem>) {
        val builder = LatLngBounds.Builder()
        // The bounds cover every item in the cluster and are fitted with zero padding in a 400 ms
        // animation.
        cluster.items.forEach { builder.include(TencentLatLng(it.position.latitude, it.position.longitude)) }
        runWhenReady { map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0), 400, null) }
    }

    /** Plain markers carry their icon and callout (MarkerHelperKt); those joining a cluster go to the cluster manager. */
    override fun addMarkers(markers: List<com.syvonix.mop.plugins.maps.map.model.Marker?>, clear: Boolean) {
        if (clear) {
            // Clearing removes only the markers tracked in this list and resets the cluster
            // manager's contents.
            this.markers.forEach { it.remove() }
            this.markers.clear()
            clusterManager?.reset()
        }
        // Null entries are dropped. joinCluster markers count as plain when no cluster manager
        // exists.
        val (clustered, plain) = markers.filterNotNull().partition { it.joinCluster && clusterManager != null }
        for (model in plain) {
            // removeMarkers is called for each model before its new marker is created and tracked.
            removeMarkers(listOf(model))
            this.markers.add(addMarker(this, model))
        }
        if (clustered.isNotEmpty()) addClusterMarkers(clustered)
    }

    override fun addPolylines(polylines: List<com.syvonix.mop.plugins.maps.map.model.Polyline?>, clear: Boolean) {
        if (clear) {
            this.polylines.forEach { it.remove() }
            this.polylines.clear()
        }
        for (line in polylines) {
            // Null lines and lines without points are skipped. The defaults are an opaque
            // 0xFF333333 colour and a width of 3.
            val points = line?.points ?: continue
            val options = PolylineOptions().addAll(points.map { TencentLatLng(it.latitude, it.longitude) })
                .color(ColorParser.parseColorOrDefault(line.color, 0xFF333333)).width(line.width ?: 3f)
            this.polylines.add(map.addPolyline(options))
        }
    }

    override fun addPolygons(polygons: List<com.syvonix.mop.plugins.maps.map.model.Polygon?>, clear: Boolean) {
        if (clear) {
            this.polygons.forEach { it.remove() }
            this.polygons.clear()
        }
        for (polygon in polygons) {
            val points = polygon?.points ?: continue
            // The default fill 0x00000000 has zero alpha, so a polygon without a fill colour is
            // drawn as an outline only.
            val options = PolygonOptions().addAll(points.map { TencentLatLng(it.latitude, it.longitude) })
                .strokeColor(ColorParser.parseColorOrDefault(polygon.strokeColor, 0xFF333333))
                .fillColor(ColorParser.parseColorOrDefault(polygon.fillColor, 0x00000000)).strokeWidth(polygon.strokeWidth ?: 3f)
            this.polygons.add(map.addPolygon(options))
        }
    }

    override fun addCircles(circles: List<com.syvonix.mop.plugins.maps.map.model.Circle?>, clear: Boolean) {
        if (clear) {
            this.circles.forEach { it.remove() }
            this.circles.clear()
        }
        for (circle in circles) {
            // Null entries are skipped. Circles use the same stroke and fill defaults as polygons.
            if (circle == null) continue
            val options = CircleOptions().center(TencentLatLng(circle.latitude, circle.longitude)).radius(circle.radius)
                .strokeColor(ColorParser.parseColorOrDefault(circle.color, 0xFF333333))
                .fillColor(ColorParser.parseColorOrDefault(circle.fillColor, 0x00000000)).strokeWidth(circle.strokeWidth ?: 3f)
            this.circles.add(map.addCircle(options))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending posts on the handler are cancelled before release(), so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        release()
    }

    companion object {
        /** The map component on the Tencent map SDK; the surface is the engine's drawing target (drawing is a stand-in). */
        fun create(context: Context, params: MapParams, surface: Surface?): TencentMapFragment = TencentMapFragment().apply {
            // The params are stored under "params", the key that mapParams reads on first access.
            arguments = Bundle().apply { putParcelable("params", params) }
        }

        val HandlerFactory = { Handler() }
        val LongListFactory = { ArrayList<Long>() }
        val CircleListFactory = { ArrayList<Circle>() }
        val PolylineListFactory = { ArrayList<Polyline>() }
        val PolygonListFactory = { ArrayList<Polygon>() }
        val TencentMarkerListFactory = { ArrayList<Marker>() }
        val ModelMarkerListFactory = { ArrayList<com.syvonix.mop.plugins.maps.map.model.Marker>() }
    }
}
