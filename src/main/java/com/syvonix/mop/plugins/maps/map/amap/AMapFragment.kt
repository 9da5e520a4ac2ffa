/*
 * Hosts an AMap texture map inside a fragment and turns the plugin's MapParams and API calls into
 * AMap camera moves, UI settings, markers, polylines, polygons and circles. create() records
 * privacy consent, builds the initial camera and gesture options, and stores the params in the
 * fragment arguments; onViewCreated then runs applyMapSettings to apply the rest and register map
 * listeners. While mapParams.markers is non-null the map has not finished loading, so addMarkers
 * buffers API changes in the waiting lists, and the load listener merges and flushes them. Marker
 * and cluster clicks go through filters installed by initClusterManager, which toggle info
 * windows, zoom into clusters and report events through MapEventReporter. Native overlays are kept
 * in the markers, polylines, circles and polygons lists so that a later call with clear set can
 * remove them.
 */
package com.syvonix.mop.plugins.maps.map.amap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.URLUtil

import androidx.core.content.ContextCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.AMapPara
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.Circle as AMapCircle
import com.amap.api.maps.model.LatLng as AMapLatLng
import com.amap.api.maps.model.Polygon as AMapPolygon
import com.amap.api.maps.model.Polyline as AMapPolyline
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.findHostFromParent
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.MapOperations
import com.syvonix.mop.plugins.maps.map.overlay.zindex.setCircleZIndex
import com.syvonix.mop.plugins.maps.map.overlay.zindex.setPolygonZIndex
import com.syvonix.mop.plugins.maps.map.overlay.zindex.setPolylineZIndex
import com.syvonix.mop.plugins.maps.map.clustering.AMapClusterManager
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.event.MapEventReporter
import com.syvonix.mop.plugins.maps.map.marker.addMarkerToMap
import com.syvonix.mop.plugins.maps.map.marker.bindClusterMarker
import com.syvonix.mop.plugins.maps.map.marker.refreshCustomMarkerIcon
import com.syvonix.mop.plugins.maps.map.model.Circle
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.Polygon
import com.syvonix.mop.plugins.maps.map.model.Polyline
import com.syvonix.mop.plugins.maps.map.model.Marker as MarkerModel
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx

class AMapFragment : TextureSupportMapFragment(), MapController {

    /**
     * Builds fragments with privacy state applied and params attached, so the lazy mapParams can
     * read them back from the arguments.
     */
    companion object Factory {
        fun create(context: Context, params: MapParams): AMapFragment {
            // Privacy flags come from InitializerUtils and are pushed to MapsInitializer before
            // the fragment or its map exists. Each update sits in its own try block that swallows
            // any Throwable, so a failure in one never stops the other or the fragment creation.
            val (ps, cs, pr) = InitializerUtils.getAmapAgreePrivacy(context)
            try {
                MapsInitializer.updatePrivacyShow(context, ps, cs)
            } catch (e: Throwable) {
            }
            try {
                MapsInitializer.updatePrivacyAgree(context, pr)
            } catch (e: Throwable) {
            }
            val fragment = AMapFragment()
            val options = fragment.buildAMapOptions(params)
            return fragment.apply {
                // Takes the argument Bundle that the AMap factory fills with the options and adds
                // the MapParams under "params", which mapParams reads back with the same key.
                arguments = TextureSupportMapFragment.newInstance(options)
                    .arguments
                    .apply {
                        putParcelable("params", params)
                    }
            }
        }
    }

    override val mapTag: String = "AMapFragment"

    override val mapProvider: MapProvider
        get() = MapProvider.AMAP

    /**
     * The getter uses the stored value if present; otherwise it looks the host up from the view
     * hierarchy and caches it in the field. It stays null until a view exists.
     */
    override var host: Host? = null
        get() = field ?: view?.findHostFromParent()?.also { host = it }

    override val mapParams: MapParams by lazy {
        // Throws if the fragment was not built through create(), because only create() puts
        // "params" into the arguments.
        arguments.getParcelable<MapParams>("params")!!
    }

    /**
     * Stays null until initClusterManager runs, so every use below goes through a null check.
     */
    override var clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>? = null

    /**
     * Updated by the location listener in setMyLocationEnabled and cleared when location display
     * is turned off.
     */
    override var lastLocation: LatLng? = null

    override val mapContext: MapOperations by lazy {
        // Built on first use with the activity, this map's id and this fragment; applyMapSettings
        // uses it for includePoints.
        AMapController(activity, mapParams.mapId, this, null, null)
    }

    override var calloutCovers: List<CustomCalloutCoverParams>? = null

    override var mapLoaded: Boolean = false

    override var callbacks: List<MapController.MapItemGroup>? = null

    override var lastUpdateTime: Long = 0L

    override var zoomOnClusterClick: Boolean = true

    override var updating: Boolean = false

    /**
     * Holds only the native markers added one by one through addMarker; markers managed by the
     * cluster manager live in its caches instead.
     */
    override val markers: MutableList<Marker> by lazy { ArrayList<Marker>() }

    override val polylines: MutableList<AMapPolyline> by lazy { ArrayList<AMapPolyline>() }

    override val circles: MutableList<AMapCircle> by lazy { ArrayList<AMapCircle>() }

    override val polygons: MutableList<AMapPolygon> by lazy { ArrayList<AMapPolygon>() }

    /**
     * Markers added through the API before the map has loaded; the load listener merges them with
     * the initial markers.
     */
    override val waitingAddMarkersFromApi: MutableList<MarkerModel?> by lazy { ArrayList<MarkerModel?>() }

    /**
     * Ids removed through the API before load; markers with these ids are filtered out when the
     * buffered markers are flushed.
     */
    override val waitingRemoveMarkersFromApi: MutableList<Long> by lazy { ArrayList<Long>() }

    /**
     * Kept as its own Lazy so release can check isInitialized and avoid creating a Handler only to
     * clear it.
     */
    private val handlerLazy = lazy { Handler() }

    override val handler: Handler by handlerLazy

    /**
     * Style used while location display is on: a 2000 ms interval, an accuracy circle with a
     * zero-width transparent outline and a themed fill, and the plugin's own location icon. The
     * icon is also compared in the marker click filter to recognise taps on the location marker.
     */
    val myLocationStyle: MyLocationStyle by lazy {
        MyLocationStyle().apply {
            interval(2000)
            myLocationType(5)
            strokeWidth(0f)
            strokeColor(0)
            radiusFillColor(
                ContextCompat.getColor(context, R.color.fin_mop_plugins_color_location_radius_fill)
            )
            myLocationIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        activity.resources,
                        R.drawable.fin_mop_plugins_map_location_marker
                    )
                )
            )
        }
    }

    /**
     * Builds the initial camera and gesture options. For each value a setting entry wins over the
     * top-level field, and a hard default applies when both are null. Latitude and longitude must
     * be present, because the !! throws otherwise.
     */
    fun buildAMapOptions(params: MapParams): AMapOptions {
        val rotate =
            MarkerUtils.invertRotation(params.setting?.rotate ?: params.rotate ?: 0f)
        val skew = params.setting?.skew ?: params.skew ?: 0f

        return AMapOptions().camera(
            CameraPosition.Builder()
                .target(AMapLatLng(params.latitude!!, params.longitude!!))
                .zoom(params.scale ?: 16f)
                .bearing(rotate)
                .tilt(skew)
                .build()
        ).tiltGesturesEnabled(
            params.setting?.enableOverlooking
                ?: params.enableOverlooking
                ?: false
        ).zoomGesturesEnabled(
            params.setting?.enableZoom
                ?: params.enableZoom
                ?: true
        ).zoomControlsEnabled(
            false
        ).scrollGesturesEnabled(
            params.setting?.enableScroll
                ?: params.enableScroll
                ?: true
        ).rotateGesturesEnabled(
            params.setting?.enableRotate
                ?: params.enableRotate
                ?: false
        )
    }

    /**
     * Called from onViewCreated, after the map exists. It applies the settings that AMapOptions
     * cannot carry, adds the initial overlays and registers the load, click, camera and POI
     * listeners.
     */
    override fun applyMapSettings() {
        super.applyMapSettings()
        // Zoom limits are clamped to 3..20. For example, minScale 1 becomes 3 and a maxScale of 25
        // becomes 20; a null value falls back to 3 for the minimum and 20 for the maximum.
        val minScale = mapParams.minScale ?: 3f
        map.minZoomLevel = when {
            minScale < 3f -> 3f
            minScale > 20f -> 20f
            else -> minScale
        }
        val maxScale = mapParams.maxScale ?: 20f
        map.maxZoomLevel = when {
            maxScale < 3f -> 3f
            maxScale > 20f -> 20f
            else -> maxScale
        }
        map.isTrafficEnabled =
            mapParams.setting?.enableTraffic ?: mapParams.enableTraffic ?: false
        map.showBuildings(mapParams.enableBuilding ?: true)
        map.uiSettings.isCompassEnabled =
            mapParams.setting?.showCompass ?: mapParams.showCompass ?: false
        map.uiSettings.isScaleControlsEnabled =
            mapParams.setting?.showScale ?: mapParams.showScale ?: false
        setShowLocation(mapParams.setting?.showLocation ?: mapParams.showLocation ?: false)
        // Initial overlays are added with clear set, which removes anything already tracked in the
        // corresponding list.
        mapParams.circles?.let { addCircles(it, true) }
        mapParams.polygons?.let { addPolygons(it, true) }
        mapParams.polyline?.let { addPolylines(it, true) }
        val enableSatellite =
            mapParams.setting?.enableSatellite ?: mapParams.enableSatellite ?: false
        val enablePoi = mapParams.enablePoi ?: true
        // The map type is only changed when satellite is requested; otherwise the map keeps its
        // default type.
        if (enableSatellite) {
            map.mapType = AMap.MAP_TYPE_SATELLITE
        }
        if (!enablePoi) {
            map.showMapText(false)
        }
        mapParams.includePoints?.let { mapContext.includePoints(it) }

        // The load listener sets mapLoaded and flushes buffered markers. A non-null
        // mapParams.markers is the signal for addMarkers to buffer, so it must be nulled before
        // the addMarkers call below, or that call would buffer the list again.
        map.setOnMapLoadedListener {
            mapLoaded = true
            val markers = mapParams.markers
            if (markers != null) {
                // 地图加载前通过 API 增删的 marker 与初始 marker 合并后一起添加
                mapParams.markers = null
                // Example: initial markers with ids 1 and 2, buffered adds with id 3, and buffered
                // removals [2] give the markers with ids 1 and 3. Null entries are dropped as
                // well.
                val list = (markers + waitingAddMarkersFromApi).filter {
                    it != null && !waitingRemoveMarkersFromApi.contains(it.id)
                }
                waitingAddMarkersFromApi.clear()
                waitingRemoveMarkersFromApi.clear()
                addMarkers(list, true)
            }
            MapEventReporter.notifyOnUpdated(host, mapParams.mapId)
        }
        map.setOnMapClickListener {
            MapEventReporter.notifyOnTap(host, mapParams.mapId, it.longitude, it.latitude)
        }
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Makes sure the region-change start event is reported once per camera movement rather
            // than on every onCameraChange tick.
            private var isChangeStart = true

            override fun onCameraChange(position: CameraPosition?) {
                if (isChangeStart) {
                    isChangeStart = false
                    MapEventReporter.notifyOnRegionChange(host, mapParams.mapId, true)
                }
            }

            // Resets the flag for the next movement, reports the final region, and lets the
            // cluster manager recluster for the new viewport.
            override fun onCameraChangeFinish(position: CameraPosition) {
                isChangeStart = true
                reportCameraChange(position)
                clusterManager?.onCameraChanged()
            }
        })
        map.setOnPOIClickListener {
            val coordinate = it.coordinate
            MapEventReporter.notifyOnPOITap(
                host, mapParams.mapId, it.name,
                coordinate.longitude, coordinate.latitude
            )
        }
    }

    /**
     * Sends the end-of-change event with the inverted bearing, tilt, zoom, centre and the
     * south-west and north-east corners of the currently visible region.
     */
    fun reportCameraChange(position: CameraPosition) {
        val rotate = MarkerUtils.invertRotation(position.bearing)
        val target = position.target
        val bounds = map.projection.visibleRegion.latLngBounds
        val southwest = bounds.southwest
        val northeast = bounds.northeast
        MapEventReporter.notifyOnRegionChange(
            host, mapParams.mapId, false, null, rotate,
            position.tilt, position.zoom, target.longitude, target.latitude,
            southwest.longitude, southwest.latitude,
            northeast.longitude, northeast.latitude
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    /**
     * Turns location updates off when the view goes away, which clears the listener and
     * lastLocation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setMyLocationEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setLogoPosition()
        applyMapSettings()
    }

    /**
     * Drops pending handler work and resets the cluster manager before the inherited release runs.
     */
    override fun release() {
        if (handlerLazy.isInitialized()) {
            handler.removeCallbacksAndMessages(null)
        }
        clusterManager?.reset()
        super.release()
    }

    override fun isMapAvailable(): Boolean {
        return map != null
    }

    /**
     * Returns 0 when there is no map; otherwise it maps the AMap bearing back through
     * invertRotation.
     */
    override fun getMapRotate(): Float {
        if (!isMapAvailable()) {
            return 0f
        }
        return MarkerUtils.invertRotation(map.cameraPosition.bearing)
    }

    override fun requestRedraw() {
        map.runOnDrawFrame()
    }

    /**
     * Does nothing when the fragment has no context. Enabling it installs the listener and the
     * style before turning location on. Disabling it clears lastLocation and the listener.
     */
    override fun setMyLocationEnabled(res: Boolean) {
        context?.apply {
            if (res) {
                map.setOnMyLocationChangeListener {
                    // Fixes with a latitude or longitude of exactly 0.0 are ignored, so
                    // lastLocation keeps the previous value.
                    if (it.latitude != 0.0 && it.longitude != 0.0) {
                        lastLocation = LatLng(it.latitude, it.longitude)
                    }
                }
                map.myLocationStyle = myLocationStyle
                map.isMyLocationEnabled = true
            } else {
                lastLocation = null
                map.setOnMyLocationChangeListener(null)
                map.isMyLocationEnabled = false
            }
        }
    }

    /**
     * These setters write only when the value differs from the current setting, which avoids
     * redundant calls into the map SDK.
     */
    override fun setTiltGesturesEnabled(res: Boolean) {
        if (map.uiSettings.isTiltGesturesEnabled != res) {
            map.uiSettings.isTiltGesturesEnabled = res
        }
    }

    override fun setRotateGesturesEnabled(res: Boolean) {
        if (map.uiSettings.isRotateGesturesEnabled != res) {
            map.uiSettings.isRotateGesturesEnabled = res
        }
    }

    override fun setScrollGesturesEnabled(res: Boolean) {
        if (map.uiSettings.isScrollGesturesEnabled != res) {
            map.uiSettings.isScrollGesturesEnabled = res
        }
    }

    override fun setZoomGesturesEnabled(res: Boolean) {
        if (map.uiSettings.isZoomGesturesEnabled != res) {
            map.uiSettings.isZoomGesturesEnabled = res
        }
    }

    /**
     * Uses the same 3..20 clamp as applyMapSettings; for example, 2.5 becomes 3.
     */
    override fun setMinZoom(res: Float) {
        val zoom = when {
            res < 3f -> 3f
            res > 20f -> 20f
            else -> res
        }
        if (map.minZoomLevel != zoom) {
            map.minZoomLevel = zoom
        }
    }

    override fun setMaxZoom(res: Float) {
        val zoom = when {
            res < 3f -> 3f
            res > 20f -> 20f
            else -> res
        }
        if (map.maxZoomLevel != zoom) {
            map.maxZoomLevel = zoom
        }
    }

    override fun setBuildingsEnabled(res: Boolean) {
        map.showBuildings(res)
    }

    override fun setMapTextVisible(res: Boolean) {
        map.showMapText(res)
    }

    /**
     * Only 0, 1 and 2 are passed on to the map; any other value leaves the logo where it is.
     */
    override fun setLogoPosition(res: Int) {
        when (res) {
            0 -> map.uiSettings.setLogoPosition(0)
            1 -> map.uiSettings.setLogoPosition(1)
            2 -> map.uiSettings.setLogoPosition(2)
            else -> {
            }
        }
    }

    override fun setCompassEnabled(res: Boolean) {
        if (map.uiSettings.isCompassEnabled != res) {
            map.uiSettings.isCompassEnabled = res
        }
    }

    override fun setTrafficEnabled(res: Boolean) {
        if (map.isTrafficEnabled != res) {
            map.isTrafficEnabled = res
        }
    }

    override fun setScaleControlsEnabled(res: Boolean) {
        if (map.uiSettings.isScaleControlsEnabled != res) {
            map.uiSettings.isScaleControlsEnabled = res
        }
    }

    override fun setSatelliteMode(res: Boolean) {
        val mapType = if (res) AMap.MAP_TYPE_SATELLITE else AMap.MAP_TYPE_NORMAL
        if (map.mapType != mapType) {
            map.mapType = mapType
        }
    }

    /**
     * Any parameter may be null, and a call where all are null does nothing. The scale is clamped
     * to 3..20 and the rotation is inverted before use. Each step is queued through runWhenReady,
     * and animated steps take 400 ms.
     */
    override fun updateCamera(
        longitude: Double?,
        latitude: Double?,
        scale: Float?,
        rotate: Float?,
        skew: Float?
    ) {
        // True when at least one coordinate is given; the missing one is filled from the current
        // camera target, which is read lazily so that it is only looked up when needed.
        val hasLatLng = !(latitude == null && longitude == null)
        val hasScale = scale != null
        val hasRotate = rotate != null
        val hasSkew = skew != null

        if (!hasLatLng && !hasScale && !hasRotate && !hasSkew) {
            return
        }

        val rotateF = rotate?.let { MarkerUtils.invertRotation(it) }
        val scaleF = scale?.let {
            when {
                it < 3f -> 3f
                it > 20f -> 20f
                else -> it
            }
        }

        if (latitude != null && longitude == null
            || latitude == null && longitude != null
        ) {
            "trySetSync latitude/longitude should not be null!" +
                    " latitude:$latitude longitude:$longitude"
        }

        var handled = false

        when {
            // With all four values present, one combined camera position is animated and the
            // method returns, so none of the separate steps below run.
            hasLatLng && hasScale && hasRotate && hasSkew -> {
                runWhenReady {
                    val target by lazy { map.cameraPosition.target }
                    val latLng = AMapLatLng(
                        latitude ?: target.latitude,
                        longitude ?: target.longitude
                    )
                    map.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition(latLng, scaleF!!, skew!!, rotateF!!)
                        ), 400, null
                    )
                }
                return
            }
            // Position and scale together animate as a single move. handled then stops the
            // separate position and scale steps below, while rotate and skew still run on their
            // own.
            hasLatLng && hasScale -> {
                runWhenReady {
                    val target by lazy { map.cameraPosition.target }
                    val latLng = AMapLatLng(
                        latitude ?: target.latitude,
                        longitude ?: target.longitude
                    )
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(latLng, scaleF!!), 400, null
                    )
                }
                handled = true
            }
        }

        when {
            // A position without a scale is applied instantly with moveCamera rather than
            // animated. Example: longitude 116.4 with the other three values null moves to that
            // longitude at the current latitude.
            hasLatLng && !handled -> {
                runWhenReady(false) {
                    val target by lazy { map.cameraPosition.target }
                    map.moveCamera(
                        CameraUpdateFactory.changeLatLng(
                            AMapLatLng(
                                latitude ?: target.latitude,
                                longitude ?: target.longitude
                            )
                        )
                    )
                }
            }
        }

        when {
            hasScale && !handled -> {
                runWhenReady {
                    map.animateCamera(CameraUpdateFactory.zoomTo(scaleF!!), 400, null)
                }
            }
        }

        when {
            hasRotate -> {
                runWhenReady {
                    map.animateCamera(CameraUpdateFactory.changeBearing(rotateF!!), 400, null)
                }
            }
        }

        when {
            hasSkew -> {
                runWhenReady {
                    map.animateCamera(CameraUpdateFactory.changeTilt(skew!!), 400, null)
                }
            }
        }
    }

    /**
     * The manager is assigned before super.initClusterManager() runs, so anything that reads
     * clusterManager during that call sees this instance. Three click filters follow: one for
     * markers outside clustering, one for single clustered markers and one for cluster markers.
     * Each returns true.
     */
    override fun initClusterManager() {
        val manager = AMapClusterManager(this)
        clusterManager = manager
        super.initClusterManager()
        manager.setMarkerFilter(object :
            ClusterManager.OnMarkerClickListener<Marker> {
            override fun test(marker: Marker): Boolean {
                // 点击的是我的位置 marker 时，上报定位点击事件
                val myLocationIcon = map.myLocationStyle?.myLocationIcon
                // The location marker is recognised by its first icon being the same descriptor as
                // the style's location icon. Such a tap is reported as an anchor-point tap and
                // never toggles an info window.
                if (myLocationIcon != null && marker.icons.firstOrNull() == myLocationIcon) {
                    val position = marker.options.position
                    MapEventReporter.notifyOnAnchorPointTap(
                        host, mapParams.mapId, position.longitude, position.latitude
                    )
                    FLog.d("AMapFragment", "\u70b9\u51fb\u6211\u7684\u4f4d\u7f6emarker")
                    return true
                }
                FLog.d("AMapFragment", "\u70b9\u51fb\u4e0d\u53c2\u4e0e\u805a\u5408\u7684marker")
                refreshMarkerInfoWindow(marker)
                return true
            }
        })
        manager.setItemFilter(object :
            ClusterManager.OnSingleClickListener<Marker> {
            override fun test(marker: Marker): Boolean {
                FLog.d(
                    "AMapFragment",
                    "\u70b9\u51fb\u53c2\u4e0e\u805a\u5408\u7684\u5355\u4e2amarker"
                )
                refreshMarkerInfoWindow(marker)
                return true
            }
        })
        manager.setClusterFilter(object :
            ClusterManager.OnClusterClickListener<Marker, MyClusterItem> {
            override fun test(
                marker: Marker,
                cluster: Cluster<MyClusterItem>
            ): Boolean {
                FLog.d("AMapFragment", "\u70b9\u51fb\u805a\u5408\u65cfmarker")
                // Depending on zoomOnClusterClick, a cluster tap either spreads the cluster or
                // toggles its info window without a separate marker-tap report. In both cases a
                // cluster-click event follows.
                if (zoomOnClusterClick) {
                    zoomToCluster(cluster)
                } else {
                    refreshMarkerInfoWindow(marker, false)
                }
                val position = cluster.position
                // The cluster marker's hashCode serves as the cluster id here; addMarkers matches
                // a model's clusterId against the same hashCode.
                MapEventReporter.notifyOnMarkerClusterClick(
                    host, mapParams.mapId, marker.hashCode().toLong(), position,
                    cluster.items.map { item -> item.model.id }
                )
                return true
            }
        })
    }

    /**
     * Collects plain markers and the primary cache, and adds the secondary cache only when
     * clustering is enabled. Markers whose model has a callout cover get their icon rebuilt; the
     * others keep their icon.
     */
    override fun updateCalloutCovers(params: List<CustomCalloutCoverParams>) {
        super.updateCalloutCovers(params)
        var list: List<Marker> = markers
        val manager = clusterManager
        if (manager != null) {
            list = list + manager.primaryCache.markers()
            if (manager.isEnabled) {
                list = list + manager.secondaryCache.markers()
            }
        }
        for (marker in list) {
            // Native markers with no matching model are skipped.
            val model = MarkerUtils.findMarkerByMapMarker(MapProvider.AMAP, marker) ?: continue
            if (!MarkerUtils.hasCalloutCover(model)) {
                // 重新显示信息窗以刷新自定义气泡
                if (marker.isInfoWindowShown && model.customCallout != null) {
                    marker.hideInfoWindow()
                    marker.showInfoWindow()
                }
                continue
            }
            refreshCustomMarkerIcon(this, model, marker)
        }
    }

    /**
     * Fits the camera to the bounds of all the cluster's item positions, with 20 dp of padding and
     * a 400 ms animation.
     */
    override fun zoomToCluster(cluster: Cluster<MyClusterItem>) {
        runWhenReady {
            FLog.d("AMapFragment", "\u805a\u5408\u65cfmarker\u6563\u5f00")
            val builder = LatLngBounds.Builder()
            for (item in cluster.items) {
                builder.include(AMapLatLng(item.position.latitude, item.position.longitude))
            }
            val bounds = builder.build()
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, dipToPx(context, 20)),
                400,
                null
            )
        }
    }

    /**
     * Toggles the info window of a marker whose model has no callout cover, then reports a marker
     * tap unless report is false. A model with no match ends the call early, so nothing is
     * reported.
     */
    private fun refreshMarkerInfoWindow(marker: Marker, report: Boolean = true) {
        val provider = MapProvider.AMAP
        val model = MarkerUtils.findMarkerByMapMarker(provider, marker) ?: return
        if (!MarkerUtils.hasCalloutCover(model)) {
            val infoWindowShown = marker.isInfoWindowShown
            var alwaysDisplay = false
            // customCallout is read after callout, so its display value wins when both are set.
            model.callout?.display?.let { alwaysDisplay = it == "ALWAYS" }
            model.customCallout?.display?.let { alwaysDisplay = it == "ALWAYS" }
            // A shown window stays open when display is ALWAYS. A hidden window opens only when
            // the model has a customCallout, a callout or a title.
            if (infoWindowShown && !alwaysDisplay) {
                marker.hideInfoWindow()
            } else if (!infoWindowShown &&
                (model.customCallout != null || model.callout != null || model.title != null)
            ) {
                marker.showInfoWindow()
            }
        }
        if (report) {
            MapEventReporter.notifyOnMarkerTap(
                host, mapParams.mapId, MarkerUtils.getMarkerId(provider, marker)
            )
        }
    }

    /**
     * With clear set, this removes the plain markers and, if the cluster manager holds items,
     * clears it and reschedules clustering; only then are the new markers added. An empty list
     * returns after the clearing step.
     */
    override fun addMarkers(markers: List<MarkerModel?>, clear: Boolean) {
        var clusterIdMarkers: List<MarkerModel?>? = null
        if (clear) {
            // Nulling mapParams.markers here also switches off the buffering check below. A clear
            // before load therefore drops the initial markers and adds the new list at once.
            mapParams.markers = null
            for (marker in this.markers) {
                marker.remove()
            }
            this.markers.clear()
            val manager = clusterManager
            if (manager != null && manager.strategy.items.isNotEmpty()) {
                manager.clear()
                manager.rescheduleCluster()
            }
        }
        if (markers.isEmpty()) {
            return
        }
        // 地图尚未加载完成，先缓存
        if (mapParams.markers != null) {
            waitingAddMarkersFromApi.addAll(markers)
            return
        }
        val manager = clusterManager
        if (manager != null && manager.isEnabled) {
            // Models with a clusterId are bound to the existing cluster marker whose hashCode
            // matches. They are then removed from the plain path even when no matching cluster
            // marker was found.
            clusterIdMarkers = markers.filter { it?.clusterId != null }
            for (marker in clusterIdMarkers) {
                // clusterId 对应聚合 marker 的 hashCode
                val clusterMarker = manager.secondaryCache.markers().firstOrNull {
                    marker?.clusterId == it.hashCode().toLong()
                }
                if (clusterMarker != null) {
                    bindClusterMarker(this, marker!!, clusterMarker)
                }
            }
        }
        // Models with joinCluster go to addClusterMarkers and all remaining non-null models go
        // through addMarker. A model with both a clusterId and joinCluster is bound and also
        // handed to the cluster path.
        val joinClusterMarkers = markers.filter { it != null && it.joinCluster }
        val otherMarkers = markers.toMutableList()
        if (clusterIdMarkers != null) {
            otherMarkers.removeAll(clusterIdMarkers)
        }
        otherMarkers.removeAll(joinClusterMarkers)
        for (marker in otherMarkers) {
            if (marker == null) {
                continue
            }
            addMarker(marker)
        }
        if (joinClusterMarkers.isNotEmpty()) {
            addClusterMarkers(joinClusterMarkers)
        }
    }

    /**
     * Calls removeMarkers with the model first, so adding it again does not leave a stale native
     * marker in the list. Returns the new native marker, which is also tracked in markers.
     */
    fun addMarker(marker: MarkerModel): Marker {
        removeMarkers(listOf(marker))
        val added = addMarkerToMap(this, marker)
        markers.add(added)
        return added
    }

    /**
     * Null entries and polylines without points are skipped inside addPolyline.
     */
    override fun addPolylines(polylines: List<Polyline?>, clear: Boolean) {
        if (clear) {
            for (polyline in this.polylines) {
                polyline.remove()
            }
            this.polylines.clear()
        }
        for (polyline in polylines) {
            addPolyline(polyline)
        }
    }

    private fun addPolyline(polyline: Polyline?) {
        var localPath: String? = null
        // added is captured by the image callbacks below, so a texture that arrives after the line
        // exists can be pushed to it with setOptions.
        val points = polyline?.points ?: return
        // 图片异步加载完成后需要更新已添加的折线
        var added: AMapPolyline? = null
        // The width defaults to 3 dp and negative values are clamped to 0 before conversion to
        // pixels; the colour defaults to opaque 0xFF333333.
        val width = Math.max(polyline.width ?: 3f, 0f)
        val options = PolylineOptions()
        options.setPoints(points.map { AMapLatLng(it.latitude, it.longitude) })
        val styledOptions = options.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .color(ColorParser.parseColorOrDefault(polyline.color, 0xFF333333))
            .width(dipToPx(context, width).toFloat())
            .setDottedLine(polyline.dottedLine)
        val zIndexOptions = styledOptions.setPolylineZIndex(null, polyline.level)
        zIndexOptions.setFootPrintGap(dipToPx(context, 90))
        // Each colorList entry is parsed with the same default. When the list has exactly one
        // entry, it is also set as the plain line colour.
        polyline.colorList?.let { colorList ->
            options.colorValues(colorList.map { ColorParser.parseColorOrDefault(it, 0xFF333333) })
        }
        if (options.colorValues != null && options.colorValues.size == 1) {
            options.color(options.colorValues.first())
        }
        // Arrow textures come from a network URL, a local file resolved through the host's app
        // config, or the bundled footprint drawable as a fallback.
        if (polyline.arrowLine) {
            val arrowIconPath = polyline.arrowIconPath
            if (URLUtil.isNetworkUrl(arrowIconPath)) {
                // The load result is applied on the UI thread. If the texture is set before
                // addPolyline runs, options already carries it; if it is set afterwards,
                // setOptions updates the existing line. A failed load falls back to the bundled
                // drawable.
                ImageLoader.get(context).load(arrowIconPath, object : BitmapCallback {
                    override fun onLoadSuccess(r: Bitmap) {
                        activity?.runOnUiThread {
                            options.setFootPrintTexture(BitmapDescriptorFactory.fromBitmap(r))
                            added?.setOptions(options)
                        }
                    }

                    override fun onLoadFailure() {
                        activity?.runOnUiThread {
                            options.setFootPrintTexture(
                                BitmapDescriptorFactory.fromResource(R.drawable.fin_mop_plugins_map_line_foot_print)
                            )
                            added?.setOptions(options)
                        }
                    }
                })
            } else {
                if (arrowIconPath != null && arrowIconPath.isNotEmpty()) {
                    localPath = host?.appConfig?.getLocalFileAbsolutePath(context, arrowIconPath)
                }
                if (localPath != null && localPath.isNotEmpty()) {
                    options.setFootPrintTexture(BitmapDescriptorFactory.fromPath(localPath))
                } else {
                    options.setFootPrintTexture(
                        BitmapDescriptorFactory.fromResource(R.drawable.fin_mop_plugins_map_line_foot_print)
                    )
                }
            }
        }
        added = map.addPolyline(options)
        polylines.add(added!!)
    }

    /**
     * Null polygons and polygons without points are skipped. The stroke width defaults to 3 dp and
     * is clamped at 0; the stroke colour defaults to 0xFF333333 and the fill to fully transparent.
     */
    override fun addPolygons(polygons: List<Polygon?>, clear: Boolean) {
        if (clear) {
            for (polygon in this.polygons) {
                polygon.remove()
            }
            this.polygons.clear()
        }
        for (polygon in polygons) {
            val points = polygon?.points ?: continue
            val strokeWidth = Math.max(polygon.strokeWidth ?: 3f, 0f)
            val options = PolygonOptions()
                .addAll(points.map { AMapLatLng(it.latitude, it.longitude) })
                .lineJoinType(AMapPara.LineJoinType.LineJoinRound)
                .strokeWidth(dipToPx(context, strokeWidth).toFloat())
                .strokeColor(ColorParser.parseColorOrDefault(polygon.strokeColor, 0xFF333333))
                .fillColor(ColorParser.parseColorOrDefault(polygon.fillColor, 0x00000000))
            // The z-index comes from both the zIndex and level fields through the shared
            // setPolygonZIndex helper.
            val zIndexOptions = options.setPolygonZIndex(polygon.zIndex, polygon.level)
            this.polygons.add(map.addPolygon(zIndexOptions))
        }
    }

    /**
     * Null entries are skipped. The stroke width defaults to 3 and negative values are clamped to
     * 0. The stroke colour defaults to 0xFF333333 and the fill to transparent, while the radius is
     * passed straight to AMap.
     */
    override fun addCircles(circles: List<Circle?>, clear: Boolean) {
        if (clear) {
            for (circle in this.circles) {
                circle.remove()
            }
            this.circles.clear()
        }
        for (circle in circles) {
            if (circle == null) {
                continue
            }
            val strokeWidth = Math.max(circle.strokeWidth ?: 3f, 0f)
            val options = CircleOptions()
                .center(AMapLatLng(circle.latitude, circle.longitude))
                .strokeColor(ColorParser.parseColorOrDefault(circle.color, 0xFF333333))
                .fillColor(ColorParser.parseColorOrDefault(circle.fillColor, 0x00000000))
                .radius(circle.radius)
                .strokeWidth(strokeWidth)
            // Only the level field feeds the z-index here; the first argument is always null.
            val zIndexOptions = options.setCircleZIndex(null, circle.level)
            this.circles.add(map.addCircle(zIndexOptions))
        }
    }
}
