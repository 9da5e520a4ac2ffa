/*
 * Hosts a Baidu map in a fragment and implements MapController on top of it. The companion factory
 * records privacy consent, initializes the SDK and packs the MapParams and an optional Surface
 * into the arguments. onCreateView builds a TextureMapView from those params and injects it into
 * the superclass by reflection. When a Surface was given, it also redirects GL output into that
 * Surface and returns a wrapper that refuses touches. onViewCreated then applies settings, adds
 * overlays and wires SDK listeners to MapEventReporter. Overlays are tracked in the markers,
 * polylines, circles and polygons lists so reset calls can remove them. Caller scales become SDK
 * zoom plus one, and reported zooms are reduced by one.
 */
package com.syvonix.mop.plugins.maps.map.baidu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.SupportMapFragment
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.platform.comapi.map.MapTextureView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.findHostFromParent
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.lib.applet.widget.OnDrawListenLayout
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.LocationPermissions
import com.syvonix.mop.plugins.maps.map.MapController
import com.syvonix.mop.plugins.maps.map.MapOperations
import com.syvonix.mop.plugins.maps.map.clustering.BaiduClusterManager
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.event.MapEventReporter
import com.syvonix.mop.plugins.maps.map.marker.addInfoWindow
import com.syvonix.mop.plugins.maps.map.marker.addMarker
import com.syvonix.mop.plugins.maps.map.marker.refreshMarkerView
import com.syvonix.mop.plugins.maps.map.model.Circle
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.Polygon
import com.syvonix.mop.plugins.maps.map.model.Polyline
import com.syvonix.mop.plugins.maps.map.model.Setting
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.max

class BaiduMapFragment : SupportMapFragment(), MapController {
    override val mapTag: String = "BaiduMapFragment"

    /**
     * Read lazily from the arguments bundle that create fills; both !! throw if the fragment was
     * built without it.
     */
    override val mapParams: MapParams by lazy { arguments!!.getParcelable<MapParams>("params")!! }

    /**
     * Built on first use, so the fragment must be attached to an activity by then.
     */
    override val mapContext: MapOperations by lazy {
        BaiduMapApi(activity!!, mapParams.mapId, this, null, null)
    }

    /**
     * When true, a tap on a cluster marker first animates the camera to fit the cluster's items
     * and then reports the click.
     */
    override var zoomOnClusterClick: Boolean = true

    /**
     * Native markers added outside clustering; addMarkers with reset hides their info windows,
     * removes them and clears this list.
     */
    override val markers: MutableList<Marker> by lazy { ArrayList<Marker>() }
    override val polylines: MutableList<com.baidu.mapapi.map.Polyline> by lazy { ArrayList<com.baidu.mapapi.map.Polyline>() }
    override val circles: MutableList<com.baidu.mapapi.map.Circle> by lazy { ArrayList<com.baidu.mapapi.map.Circle>() }
    override val polygons: MutableList<com.baidu.mapapi.map.Polygon> by lazy { ArrayList<com.baidu.mapapi.map.Polygon>() }

    override val waitingAddMarkersFromApi: MutableList<com.syvonix.mop.plugins.maps.map.model.Marker?> by lazy {
        ArrayList<com.syvonix.mop.plugins.maps.map.model.Marker?>()
    }
    override val waitingRemoveMarkersFromApi: MutableList<Long> by lazy { ArrayList<Long>() }

    /**
     * Kept as a separate Lazy so release can check isInitialized and avoid creating a Handler only
     * to clear it.
     */
    private val handlerDelegate = lazy { Handler() }
    override val handler: Handler by handlerDelegate

    /**
     * Looked up from the view hierarchy on first read and cached. It stays null while there is no
     * view or no host is found, and the lookup is retried on the next read.
     */
    override var host: Host? = null
        get() {
            if (field == null) {
                view?.findHostFromParent()?.let {
                    host = it
                    return it
                }
            }
            return field
        }

    /**
     * Set by initClusterManager and null before that; every use here goes through ?. so clustering
     * steps are skipped until then.
     */
    override var clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>? = null
    /**
     * Live only while my-location is on; startLocating replaces it, and disabling stops and nulls
     * it.
     */
    private var locationClient: LocationClient? = null
    /**
     * Latest accepted fix, reported when the location dot is tapped and cleared when location
     * display is turned off.
     */
    override var lastLocation: LatLng? = null
    override var calloutCovers: List<CustomCalloutCoverParams>? = null
    /**
     * Becomes true in the onMapLoaded callback registered by applyMapSettings.
     */
    override var mapLoaded: Boolean = false
    /**
     * Camera requests queued before the map loaded; onMapLoaded replays them in order and then
     * sets this to null.
     */
    override var callbacks: List<MapController.MapItemGroup>? = null
    override var lastUpdateTime: Long = 0L
    override var updating: Boolean = false

    companion object Factory {
        /**
         * Privacy consent for map and location is passed on before SDKInitializer.initialize runs.
         * Each SDK call is wrapped in its own catch, so a failing or missing library does not stop
         * the fragment from being created. The surface is stored only when non-null, and that
         * presence is what makes onCreateView take the off-screen path.
         */
        fun create(context: Context, params: MapParams, surface: Surface?): BaiduMapFragment {
            val isBaiduAgreePrivacy =
                InitializerUtils.getBaiduMapAgreePrivacy(context)
            val isLocationAgreePrivacy = InitializerUtils.getBaiduLocationAgreePrivacy(context)
            try {
                SDKInitializer.setAgreePrivacy(context.applicationContext, isBaiduAgreePrivacy)
            } catch (t: Throwable) {
            }
            try {
                LocationClient.setAgreePrivacy(isLocationAgreePrivacy)
            } catch (t: Throwable) {
            }
            try {
                SDKInitializer.initialize(context.applicationContext)
                // CoordType.valueOf throws for an unknown name; the catch then skips setCoordType.
                val coordType = InitializerUtils.getCoordType(context)
                SDKInitializer.setCoordType(CoordType.valueOf(coordType))
            } catch (t: Throwable) {
            }
            return BaiduMapFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("params", params)
                if (null != surface)
                    bundle.putParcelable("surface", surface)
                arguments = bundle
            }
        }
    }

    /**
     * Checks the superclass's map handle; the setters below dereference baiduMap directly and
     * expect it to be present.
     */
    override fun isMapAvailable(): Boolean {
        return baiduMap != null
    }

    /**
     * This setter and the similar ones below write to the SDK only when the new value differs from
     * the current one.
     */
    override fun setTrafficEnabled(enabled: Boolean) {
        if (baiduMap.isTrafficEnabled != enabled) {
            baiduMap.isTrafficEnabled = enabled
        }
    }

    override fun setRotateGesturesEnabled(rotateEnabled: Boolean) {
        if (baiduMap.uiSettings.isRotateGesturesEnabled != rotateEnabled) {
            baiduMap.uiSettings.isRotateGesturesEnabled = rotateEnabled
        }
    }

    override fun setCompassEnabled(enabled: Boolean) {
        if (baiduMap.uiSettings.isCompassEnabled != enabled) {
            baiduMap.uiSettings.isCompassEnabled = enabled
        }
    }

    override fun setScrollGesturesEnabled(enabled: Boolean) {
        if (baiduMap.uiSettings.isScrollGesturesEnabled != enabled) {
            baiduMap.uiSettings.isScrollGesturesEnabled = enabled
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Gesture flags and map type from MapParams are fixed at view construction through these
        // options.
        val baiduMapOptions = buildBaiduOptions(mapParams)
        val mapView = TextureMapView(context, baiduMapOptions)

        // 用自建的TextureMapView替换父类持有的地图视图
        for (field in javaClass.superclass!!.declaredFields) {
            // Only the first field of exactly this type is replaced, and its accessibility is
            // restored afterwards.
            if (field.type == TextureMapView::class.java) {
                field.isAccessible = true
                field.set(this, mapView)
                field.isAccessible = false
                break
            }
        }

        val setting: Setting? = mapParams.setting
        // Values under setting win over the top-level ones. Rotation goes through invertRotation
        // and skew is negated before reaching the SDK; onMapStatusChangeFinish applies the reverse
        // when reporting.
        val rotation = MarkerUtils.invertRotation(setting?.rotate ?: mapParams.rotate ?: 0F)
        val overlooking = setting?.skew ?: mapParams.skew ?: 0F
        // Zoom is the requested scale plus one, so a missing scale gives 16 + 1 = 17. Latitude and
        // longitude must be present or !! throws.
        val status = MapStatus.Builder()
            .target(
                com.baidu.mapapi.model.LatLng(
                    mapParams.latitude!!,
                    mapParams.longitude!!
                )
            )
            .zoom((mapParams.scale ?: 16F) + 1)
            .rotate(rotation)
            .overlook(-overlooking)
            .build()
        // The initial status is set directly rather than animated.
        mapView.map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status))
        // A Surface in the arguments switches to off-screen rendering; without one, the plain
        // TextureMapView is returned at the end.
        arguments!!.getParcelable<Surface>("surface")?.apply {
            // 让地图渲染到外部传入的Surface上
            val eglSurfaceFactory = EglSurfaceFactory(this)
            val count = mapView.childCount

            // Each MapTextureView child gets the factory in the first field of its superclass
            // typed EGLWindowSurfaceFactory, so its GL window surfaces are created on the given
            // Surface.
            for (index in 0 until count) {
                val child = mapView.getChildAt(index)
                if (child is MapTextureView) {
                    for (field in child.javaClass.superclass!!.declaredFields) {
                        if (field.type == GLSurfaceView.EGLWindowSurfaceFactory::class.java) {
                            field.isAccessible = true
                            field.set(child, eglSurfaceFactory)
                            field.isAccessible = false
                            break
                        }
                    }
                }
            }

            // The wrapper returns false for every touch without dispatching to children, so the
            // map ignores input. The map view itself is made transparent with alpha 0, since its
            // frames go to the external Surface.
            return object : OnDrawListenLayout(context!!) {
                override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
                    return false
                }
            }.also {
                mapView.setBackgroundColor(Color.TRANSPARENT)
                mapView.alpha = 0F
                it.addView(
                    mapView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }

        return mapView
    }

    /**
     * release runs after the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    /**
     * Stops locating and turns off the location layer once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setMyLocationEnabled(false)
    }

    /**
     * The map view exists only after onCreateView returned it, so logo and settings are applied
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setLogoPosition()
        applyMapSettings()
    }

    /**
     * Clears pending handler work and cluster state before the superclass releases the map.
     */
    override fun release() {
        if (handlerDelegate.isInitialized()) {
            handler.removeCallbacksAndMessages(null)
        }

        clusterManager?.reset()

        super.release()
    }

    override fun applyMapSettings() {
        super.applyMapSettings()
        baiduMap.apply {
            // Both bounds are clamped to 3–20 and then shifted by one. A minScale of 1 becomes 4
            // and a maxScale of 25 becomes 21; absent values default to 3 and 20, giving 4 and 21.
            val minScale = mapParams.minScale ?: 3F
            val finalMinScale = (if (minScale < 3F) {
                3F
            } else if (minScale > 20F) {
                20F
            } else {
                minScale
            }) + 1
            val maxScale = mapParams.maxScale ?: 20F
            val finalMaxScale = (if (maxScale < 3F) {
                3F
            } else if (maxScale > 20F) {
                20F
            } else {
                maxScale
            }) + 1
            setMaxAndMinZoomLevel(finalMaxScale, finalMinScale)
            // Here and below, a value under setting overrides the top-level value of the same
            // name.
            val enableTraffic = mapParams.setting?.enableTraffic ?: mapParams.enableTraffic
            this.isTrafficEnabled = enableTraffic ?: false
            this.isBuildingsEnabled = mapParams.enable3D ?: false

            // Zoom gestures default to on and the location display defaults to off.
            this@BaiduMapFragment.setZoomGesturesEnabled(mapParams.setting?.enableZoom ?: mapParams.enableZoom ?: true)
            this@BaiduMapFragment.setShowLocation(mapParams.setting?.showLocation ?: mapParams.showLocation ?: false)

            // Each overlay kind is added with reset true, which replaces whatever is already
            // tracked.
            mapParams.circles?.let {
                addCircles(it, true)
            }

            mapParams.polygons?.let {
                addPolygons(it, true)
            }

            mapParams.polyline?.let {
                addPolylines(it, true)
            }

            // The params' markers are nulled before adding, so a later applyMapSettings with the
            // same params finds none to add again.
            mapParams.markers?.let {
                mapParams.markers = null
                addMarkers(it, true)
            }

            // POI labels are hidden only on an explicit false; null leaves them as they are.
            if (mapParams.enablePoi == false) {
                showMapPoi(false)
            }
            // On first load this sets the compass, fits includePoints and replays each queued
            // camera request with its own includePoints. It then empties the queue and sends an
            // updated event.
            setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
                override fun onMapLoaded() {
                    mapLoaded = true
                    uiSettings.isCompassEnabled =
                        mapParams.setting?.showCompass ?: mapParams.showCompass ?: false

                    mapParams.includePoints?.let {
                        mapContext.includePoints(it)
                    }

                    callbacks?.forEach {
                        updateCamera(
                            it.longitude,
                            it.latitude,
                            it.scale,
                            it.rotate,
                            it.skew
                        )
                        it.includePoints?.let { points ->
                            mapContext.includePoints(points)
                        }
                    }
                    callbacks = null
                    MapEventReporter.notifyOnUpdated(host, mapParams.mapId)
                }
            })
            setOnMapClickListener(object : BaiduMap.OnMapClickListener {
                override fun onMapClick(point: com.baidu.mapapi.model.LatLng) {
                    MapEventReporter.notifyOnTap(host, mapParams.mapId, point.longitude, point.latitude)
                }

                override fun onMapPoiClick(poi: MapPoi) {
                    val position = poi.position
                    MapEventReporter.notifyOnPOITap(
                        host, mapParams.mapId,
                        poi.name, position.longitude, position.latitude
                    )
                }
            })
            setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                // Reports the final camera in caller units: rotation inverted, overlook negated
                // and zoom reduced by one, so SDK zoom 17 is reported as scale 16. The cluster
                // manager is then told the camera changed.
                override fun onMapStatusChangeFinish(info: MapStatus) {
                    val rotation = MarkerUtils.invertRotation(info.rotate)
                    val skew = -info.overlook
                    val scale = info.zoom - 1
                    val centerLatLng = info.target
                    val bound = info.bound
                    MapEventReporter.notifyOnRegionChange(
                        host, mapParams.mapId, false, null,
                        rotation, skew, scale,
                        centerLatLng.longitude, centerLatLng.latitude,
                        bound.southwest.longitude, bound.southwest.latitude,
                        bound.northeast.longitude, bound.northeast.latitude
                    )
                    clusterManager?.onCameraChanged()
                }

                // The one-argument start callback stays empty; region-start events come from the
                // overload that carries a reason.
                override fun onMapStatusChangeStart(info: MapStatus) {
                }

                override fun onMapStatusChangeStart(info: MapStatus, reason: Int) {
                    // Reason 1 is reported as gesture and every other reason as update.
                    val causedBy = if (reason == 1) {
                        "gesture"
                    } else {
                        "update"
                    }
                    MapEventReporter.notifyOnRegionChange(
                        host,
                        mapParams.mapId,
                        true,
                        causedBy
                    )
                }

                override fun onMapStatusChange(mapStatus: MapStatus) {
                }
            })
            // A tap on the location dot reports the last accepted fix if there is one, and returns
            // true either way.
            setOnMyLocationClickListener {
                lastLocation?.apply {
                    MapEventReporter.notifyOnAnchorPointTap(
                        host,
                        mapParams.mapId,
                        longitude,
                        latitude
                    )
                }
                true
            }
        }
    }

    /**
     * Zoom controls are always off. Zoom and scroll gestures default to on; overlooking, rotation
     * and the scale control default to off. The satellite type is used only when requested.
     */
    fun buildBaiduOptions(params: MapParams): BaiduMapOptions {
        val enableOverlooking = params.setting?.enableOverlooking ?: params.enableOverlooking
        val enableZoom = params.setting?.enableZoom ?: params.enableZoom

        val enableSlide = params.setting?.enableScroll ?: params.enableScroll
        val enableRotate = params.setting?.enableRotate ?: params.enableRotate
        val showScale = params.setting?.showScale ?: params.showScale
        val enableSatellite = params.setting?.enableSatellite ?: params.enableSatellite
        return BaiduMapOptions()
            .overlookingGesturesEnabled(enableOverlooking ?: false)
            .zoomGesturesEnabled(enableZoom ?: true)
            .zoomControlsEnabled(false)
            .scrollGesturesEnabled(enableSlide ?: true)
            .rotateGesturesEnabled(enableRotate ?: false)
            .scaleControlEnabled(showScale ?: false)
            .mapType(
                if (enableSatellite ?: false) BaiduMap.MAP_TYPE_SATELLITE
                else BaiduMap.MAP_TYPE_NORMAL
            )
    }

    override fun setTiltGesturesEnabled(enabled: Boolean) {
        if (baiduMap.uiSettings.isOverlookingGesturesEnabled != enabled) {
            baiduMap.uiSettings.isOverlookingGesturesEnabled = enabled
        }
    }

    /**
     * After toggling buildings, the current map status is set again unchanged.
     */
    override fun setBuildingsEnabled(enabled: Boolean) {
        if (baiduMap.isBuildingsEnabled != enabled) {
            baiduMap.isBuildingsEnabled = enabled
            baiduMap.mapStatus?.apply {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(this))
            }
        }
    }

    override fun setSatelliteMode(isSatelliteMode: Boolean) {
        val mapType =
            if (isSatelliteMode) BaiduMap.MAP_TYPE_SATELLITE else BaiduMap.MAP_TYPE_NORMAL
        if (baiduMap.mapType != mapType) baiduMap.mapType = mapType
    }

    /**
     * Double-tap and two-finger-tap zoom follow the same flag and are written on every call, not
     * only on change.
     */
    override fun setZoomGesturesEnabled(zoomEnabled: Boolean) {
        if (baiduMap.uiSettings.isZoomGesturesEnabled != zoomEnabled) {
            baiduMap.uiSettings.isZoomGesturesEnabled = zoomEnabled
        }
        baiduMap.uiSettings.isDoubleClickZoomEnabled = zoomEnabled
        baiduMap.uiSettings.isTwoTouchClickZoomEnabled = zoomEnabled
    }

    override fun setScaleControlsEnabled(visible: Boolean) {
        mapView.showScaleControl(visible)
    }

    override fun setMapTextVisible(visible: Boolean) {
        baiduMap.showMapPoi(visible)
    }

    /**
     * With reset, every tracked native marker loses its info window and is removed. The cluster
     * manager is cleared and reclustered only if it holds items. Markers with joinCluster true
     * then go to addClusterMarkers, and the rest are added one by one with null entries skipped.
     */
    override fun addMarkers(
        markers: List<com.syvonix.mop.plugins.maps.map.model.Marker?>,
        reset: Boolean
    ) {
        if (reset) {
            this.markers.run {
                forEach {
                    it.hideInfoWindow()
                    it.remove()
                }
                clear()
            }
            clusterManager?.apply {
                if (strategy.items.isNotEmpty()) {
                    clear()
                    rescheduleCluster()
                }
            }
        }
        // An empty list stops here, so reset with an empty list only clears.
        if (markers.isEmpty()) return

        val clusterMarkers = mutableListOf<com.syvonix.mop.plugins.maps.map.model.Marker>()
        markers.forEach {
            if (it?.joinCluster == true) {
                clusterMarkers.add(it)
            }
        }

        // removeAll compares by equality, so every entry equal to a cluster marker is left out of
        // the direct pass.
        markers.toMutableList().apply {
            removeAll(clusterMarkers)
        }.forEach {
            if (it == null) return@forEach
            addMarker(it)
        }

        if (clusterMarkers.isNotEmpty()) {
            addClusterMarkers(clusterMarkers)
        }
    }

    /**
     * Null entries and lines with fewer than two points are skipped inside addPolyline.
     */
    override fun addPolylines(polylines: List<Polyline?>, reset: Boolean) {
        if (reset) {
            this.polylines.run {
                forEach {
                    it.remove()
                }
                clear()
            }
        }

        polylines.forEach {
            addPolyline(it)
        }
    }

    override val mapProvider: MapProvider
        get() = MapProvider.BAIDU

    override fun initClusterManager() {
        val clusterManager = BaiduClusterManager(this)
        this.clusterManager = clusterManager

        // The cluster manager is assigned before super.initClusterManager(), which may read
        // this.clusterManager.
        super.initClusterManager()

        // Taps on markers outside clustering and on single clustered markers both go through
        // handleMarkerTap. Taps on cluster markers may zoom and then report the cluster click.
        // Each filter returns true.
        clusterManager.setMarkerFilter(object :
            ClusterManager.OnMarkerClickListener<Marker> {
            override fun test(marker: Marker): Boolean {
                FLog.d("BaiduMapFragment", "点击不参与聚合的marker")
                handleMarkerTap(marker)
                return true
            }
        })

        clusterManager.setItemFilter(object :
            ClusterManager.OnSingleClickListener<Marker> {
            override fun test(marker: Marker): Boolean {
                FLog.d("BaiduMapFragment", "点击参与聚合的单个marker")
                handleMarkerTap(marker)
                return true
            }
        })

        clusterManager.setClusterFilter(object :
            ClusterManager.OnClusterClickListener<Marker, MyClusterItem> {
            override fun test(
                marker: Marker,
                cluster: Cluster<MyClusterItem>
            ): Boolean {
                FLog.d("BaiduMapFragment", "点击聚合族marker")
                if (this@BaiduMapFragment.zoomOnClusterClick) {
                    this@BaiduMapFragment.zoomToCluster(cluster)
                }
                // The cluster is identified by the native marker's hashCode, and its items by
                // their model ids.
                MapEventReporter.notifyOnMarkerClusterClick(
                    host,
                    mapParams.mapId,
                    marker.hashCode().toLong(),
                    cluster.position,
                    cluster.items.map { it.model.id }
                )
                return true
            }
        })
    }

    /**
     * Returns 0 when the map is absent; otherwise the SDK rotation is converted back with
     * invertRotation.
     */
    override fun getMapRotate(): Float {
        if (!isMapAvailable()) {
            return 0F
        }
        return MarkerUtils.invertRotation(baiduMap.mapStatus.rotate)
    }

    /**
     * Deferred through runWhenReady. The camera animates over 400 ms to a bounds covering every
     * item, with 20 dp of padding on each side.
     */
    override fun zoomToCluster(cluster: Cluster<MyClusterItem>) {
        runWhenReady {
            FLog.d("BaiduMapFragment", "聚合族marker散开")
            // 计算包围所有marker点的区域
            val builder = LatLngBounds.Builder()
            cluster.items.forEach {
                builder.include(
                    com.baidu.mapapi.model.LatLng(
                        it.position.latitude,
                        it.position.longitude
                    )
                )
            }
            val boundsBuilt = builder.build()
            val padding = dipToPx(context!!, 20)
            val cu =
                MapStatusUpdateFactory.newLatLngBounds(
                    boundsBuilt,
                    padding,
                    padding,
                    padding,
                    padding
                )
            baiduMap.animateMapStatus(cu, 400)
        }
    }

    /**
     * Markers with no matching model return early with no event. Without a callout cover, an open
     * info window is hidden unless the display mode is ALWAYS. A closed one is opened when the
     * model has a custom callout, a callout or a title. The tap is reported for every marker whose
     * model is found.
     */
    private fun handleMarkerTap(marker: Marker) {
        val provider = MapProvider.BAIDU
        val model = MarkerUtils.findMarkerByMapMarker(provider, marker) ?: return
        if (!MarkerUtils.hasCalloutCover(model)) {
            val infoWindow = marker.infoWindow
            var alwaysDisplay = false
            model.callout?.display?.let {
                alwaysDisplay = it == "ALWAYS"
            }
            // When customCallout has a display value, it overrides the one from callout.
            model.customCallout?.display?.let {
                alwaysDisplay = it == "ALWAYS"
            }
            if (infoWindow != null && !alwaysDisplay) {
                marker.hideInfoWindow()
            } else if (infoWindow == null &&
                (model.customCallout != null || model.callout != null || model.title != null)
            ) {
                addInfoWindow(this, mapParams.mapId, model, marker)
            }
        }
        MapEventReporter.notifyOnMarkerTap(host, mapParams.mapId, MarkerUtils.getMarkerId(provider, marker))
    }

    /**
     * Walks the direct markers plus those cached by the cluster manager. Without a cover, an open
     * info window backed by a custom callout is hidden and added again; with a cover, the marker
     * view is refreshed.
     */
    override fun updateCalloutCovers(params: List<CustomCalloutCoverParams>) {
        super.updateCalloutCovers(params)
        val clusterMarkers = clusterManager?.primaryCache?.markers()
        for (marker in markers + (clusterMarkers ?: emptyList())) {
            val model = MarkerUtils.findMarkerByMapMarker(MapProvider.BAIDU, marker) ?: continue
            if (!MarkerUtils.hasCalloutCover(model)) {
                if (marker.infoWindow != null && model.customCallout != null) {
                    marker.hideInfoWindow()
                    addInfoWindow(this, mapParams.mapId, model, marker)
                }
                continue
            }
            refreshMarkerView(this, model, marker)
        }
    }

    /**
     * Clamps to 3–20 and adds one, so 25 becomes 21 and 2 becomes 4. The current min zoom is kept,
     * and nothing is written when the max is unchanged.
     */
    override fun setMaxZoom(maxScale: Float) {
        val scale = if (maxScale < 3F) 3F else maxScale
        val maxZoom = (if (scale > 20F) 20F else scale) + 1
        if (baiduMap.maxZoomLevel != maxZoom) {
            baiduMap.setMaxAndMinZoomLevel(maxZoom, baiduMap.minZoomLevel)
        }
    }

    /**
     * Polygons that are null or have fewer than three points are skipped. Stroke width defaults to
     * 3 dp, and the fill defaults to 0L when the colour is absent or unparsable.
     */
    override fun addPolygons(polygons: List<Polygon?>, reset: Boolean) {
        if (reset) {
            this.polygons.run {
                forEach {
                    it.remove()
                }
                clear()
            }
        }
        for (polygon in polygons) {
            val points = polygon?.points
            if (points != null && points.size >= 3) {
                val options = PolygonOptions()
                options.points(points.map {
                    com.baidu.mapapi.model.LatLng(it.latitude, it.longitude)
                })
                val strokeWidth = dipToPx(context!!, polygon.strokeWidth ?: 3F)
                val strokeColor = ColorParser.parseColorOrDefault(polygon.strokeColor, 0xFF333333)
                options.stroke(Stroke(strokeWidth, strokeColor))
                    .fillColor(ColorParser.parseColorOrDefault(polygon.fillColor, 0L))
                    .zIndex(polygon.zIndex?.toInt() ?: 0)
                // A fractional zIndex is truncated by toInt.
                this.polygons.add(baiduMap.addOverlay(options) as com.baidu.mapapi.map.Polygon)
            }
        }
    }

    /**
     * Positions 0, 1 and 2 map to left, centre and right bottom; any other value leaves the logo
     * unchanged.
     */
    override fun setLogoPosition(position: Int) {
        when (position) {
            0 -> mapView.setLogoPosition(LogoPosition.logoPostionleftBottom)
            1 -> mapView.setLogoPosition(LogoPosition.logoPostionCenterBottom)
            2 -> mapView.setLogoPosition(LogoPosition.logoPostionRightBottom)
        }
    }

    override fun setMinZoom(minScale: Float) {
        val scale = if (minScale < 3F) 3F else minScale
        val minZoom = (if (scale > 20F) 20F else scale) + 1
        if (baiduMap.minZoomLevel != minZoom) {
            baiduMap.setMaxAndMinZoomLevel(baiduMap.maxZoomLevel, minZoom)
        }
    }

    /**
     * Does nothing without a context. Without the location library, enabling shows a toast and
     * returns, and disabling just returns. Enabling turns the layer on, installs the default icon
     * when no configuration exists, and starts locating. Disabling stops and drops the client and
     * the last fix.
     */
    override fun setMyLocationEnabled(enabled: Boolean) {
        if (context == null) return
        if (!LocationPermissions.isBaiduLocationAvailable()) {
            if (enabled) {
                Toast.makeText(context, "显示当前定位点请先集成百度定位SDK！", Toast.LENGTH_LONG).show()
            }
            return
        }

        if (enabled) {
            baiduMap.apply {
                isMyLocationEnabled = true
                if (locationConfiguration == null) {
                    setLocationIcon(null)
                }
            }

            startLocating()
        } else {
            locationClient?.stop()
            locationClient = null
            lastLocation = null
            baiduMap.isMyLocationEnabled = false
        }
    }

    /**
     * Any previous client is stopped first, so only one is registered at a time. If the
     * constructor throws, locationClient stays null and the block below is skipped, so no updates
     * arrive.
     */
    private fun startLocating() {
        locationClient?.stop()
        locationClient = null
        try {
            locationClient = LocationClient(context)
        } catch (e: Exception) {
            e.toString()
        }

        locationClient?.apply {
            registerLocationListener(object : BDAbstractLocationListener() {
                override fun onLocDiagnosticMessage(type: Int, errorCode: Int, msg: String?) {
                    // Diagnostics of type 161 are not logged.
                    if (type != 161) {
                        FLog.d(
                            "BaiduMapFragment",
                            "located, baidu locType:$type diagnosticType:$errorCode diagnosticMessage:$msg"
                        )
                    }
                }

                override fun onReceiveLocation(location: BDLocation?) {
                    val locType = location?.locType
                    // Only locType 61, 66 or 161 counts as a fix. Anything else, or a null
                    // location, is logged and leaves lastLocation as it was.
                    if (location != null && (locType == 61 || locType == 66 || locType == 161)) {
                        lastLocation = LatLng(location.latitude, location.longitude)
                        val locationData =
                            MyLocationData.Builder().accuracy(location.radius)
                                .direction(location.direction).latitude(location.latitude)
                                .longitude(location.longitude).build()
                        baiduMap.setMyLocationData(locationData)
                    } else {
                        FLog.d("BaiduMapFragment", "located failure! baidu locType:$locType")
                    }
                }
            })
            val option = LocationClientOption()
            option.setOpenGps(true)
            // The coordinate type is lowercased here, while create passed it to the map SDK by
            // enum name.
            val coordType = InitializerUtils.getCoordType(context).lowercase(Locale.getDefault())
            option.setCoorType(coordType)
            // Asks for a fix every 2000 ms in high-accuracy mode, with GPS and device direction
            // on.
            option.setScanSpan(2000)
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            option.setNeedDeviceDirect(true)
            setLocOption(option)
            start()
        }
    }

    /**
     * A given bitmap is scaled to 85% and the original is recycled, so callers must not use it
     * afterwards; 100×60 becomes 85×51. A null bitmap passes a null icon. The accuracy circle fill
     * comes from a colour resource and the stroke argument is 0.
     */
    fun setLocationIcon(bitmap: Bitmap?) {
        val icon = bitmap?.let {
            val width = bitmap.width * 0.85f
            val height = bitmap.height * 0.85f
            val compressBitmap = Bitmap.createScaledBitmap(bitmap, width.toInt(), height.toInt(), true)
            bitmap.recycle()
            BitmapDescriptorFactory.fromBitmap(compressBitmap)
        }

        baiduMap.setMyLocationConfiguration(
            MyLocationConfiguration(
                null, true, icon,
                ContextCompat.getColor(context!!, R.color.fin_mop_plugins_color_location_radius_fill),
                0
            )
        )
    }

    /**
     * Returns with no effect when every argument is null. A change of location alone is set
     * instantly; any scale, rotate or skew makes the whole change animate over 400 ms. Scale is
     * clamped to 3–20 and shifted by one, so 2.5 becomes 4 and 22 becomes 21. Rotate is inverted
     * and skew negated as in onCreateView.
     */
    override fun updateCamera(longitude: Double?, latitude: Double?, scale: Float?, rotate: Float?, skew: Float?) {
        val hasLocation = longitude != null || latitude != null
        val hasScale = scale != null
        val hasRotate = rotate != null
        val hasSkew = skew != null
        if (!hasLocation && !hasScale && !hasRotate && !hasSkew) {
            return
        }
        val finalRotate: Float? = rotate?.let { MarkerUtils.invertRotation(it) }
        val finalScale: Float? = scale?.let {
            val minScale = if (it < 3F) {
                3F
            } else {
                it
            }
            val maxScale = minScale.coerceAtMost(20F)
            maxScale + 1
        }

        val finalSkew: Float? = skew?.let { -it }
        if (longitude != null && latitude == null || longitude == null && latitude != null) {
            "trySetSync latitude/longitude should not be null! latitude:$latitude longitude:$longitude"
        }
        // 只改变中心点时直接设置，其余情况使用动画
        val animate = !(hasLocation && !hasScale && !hasRotate && !hasSkew)

        runWhenReady(animate) {
            val statusBuilder = MapStatus.Builder()
            if (hasLocation) {
                // When only one coordinate is given, the other comes from the current target,
                // which is read only in that case.
                val target by lazy { baiduMap.mapStatus.target }
                statusBuilder.target(
                    com.baidu.mapapi.model.LatLng(
                        latitude ?: target.latitude,
                        longitude ?: target.longitude
                    )
                )
            }
            if (hasScale) {
                statusBuilder.zoom(finalScale!!)
            }
            if (hasSkew) {
                statusBuilder.overlook(finalSkew!!)
            }
            if (hasRotate) {
                statusBuilder.rotate(finalRotate!!)
            }

            val newStatus = MapStatusUpdateFactory.newMapStatus(statusBuilder.build())
            if (animate) {
                baiduMap.animateMapStatus(newStatus, 400)
            } else {
                baiduMap.setMapStatus(newStatus)
            }
        }
    }

    private fun addMarker(marker: com.syvonix.mop.plugins.maps.map.model.Marker): Marker {
        // An earlier marker of the same model is taken off first.
        removeMarkers(listOf(marker))
        // The top-level addMarker builds the native marker, and it is tracked here so reset and
        // removal can find it.
        val baiduMarker = addMarker(this, marker)
        markers.add(baiduMarker)
        return baiduMarker
    }

    /**
     * Builds one texture per point. Each is a view filled with that point's colour, taken from the
     * colorList entry, the list's last entry past its end, then polyline color, then #333333. It
     * holds an arrow rotated 180 degrees, 16 px wide for widths above 4 and 8 px otherwise, 128 px
     * tall. The arrow comes from arrowPath, else bitmap, else the bundled drawable; drawArrow
     * false leaves only colour.
     */
    internal fun addArrowTextures(
        polyline: Polyline,
        options: PolylineOptions,
        baiduPolyline: com.baidu.mapapi.map.Polyline? = null,
        arrowPath: String? = null,
        bitmap: Bitmap? = null,
        drawArrow: Boolean = true
    ) {
        // Fewer than two points leaves nothing to texture.
        if (options.points.size < 2) return
        val textures = ArrayList<BitmapDescriptor>()
        val indexes = ArrayList<Int>()
        options.points.forEachIndexed { index, _ ->
            val layout = FrameLayout(context)
            val colorList = polyline.colorList
            val color = (if (colorList != null) {
                (if (colorList.size > index) colorList[index] else colorList.last()) ?: polyline.color
            } else {
                polyline.color
            }) ?: "#333333"
            layout.setBackgroundColor(ColorParser.parseColorOrDefault(color, 0xFF333333))
            val imageView = ImageView(context)
            val arrowWidth = if ((polyline.width ?: 3F) > 4F) 16 else 8
            layout.addView(imageView, arrowWidth, 128)
            if (drawArrow) {
                imageView.setPadding(-1, 0, -1, 0)
                imageView.rotation = 180F
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                if (arrowPath != null) {
                    imageView.setImageBitmap(BitmapDescriptorFactory.fromPath(arrowPath).bitmap)
                } else if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    imageView.setImageResource(R.drawable.fin_mop_plugins_map_line_foot_print)
                }
            }
            textures.add(BitmapDescriptorFactory.fromView(layout))
            indexes.add(index)
        }
        options.customTextureList(textures)
        options.textureIndex(indexes)
        // For an overlay already on the map, the textures and indexes are applied directly and its
        // points are assigned back to it.
        if (baiduPolyline != null) {
            baiduPolyline.setTextureList(textures)
            baiduPolyline.setIndexs(indexes.toIntArray())
            baiduPolyline.points = baiduPolyline.points
        }
    }

    /**
     * Requires at least two points. A solid arrow line with a network icon URL first gets plain
     * colour textures, and PolylineIconCallback adds the arrows once the image loads. Otherwise a
     * local path resolved by the host config, or the bundled arrow, is used at once. Lines that
     * are not arrow lines use colorList through colorsValues.
     */
    private fun addPolyline(polyline: Polyline?) {
        var localPath: String? = null
        val points = polyline?.points
        if (points != null && points.size >= 2) {
            // The overlay exists only after the image load has started, so the callback reads it
            // through this shared ref, which is filled below.
            val ref = Ref.ObjectRef<com.baidu.mapapi.map.Polyline>()
            // Negative widths are raised to 0, and a missing width defaults to 3 dp.
            val width = max(polyline.width ?: 3F, 0F)
            val options = PolylineOptions()
            options.points(points.map {
                com.baidu.mapapi.model.LatLng(it.latitude, it.longitude)
            })
            options.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                .color(ColorParser.parseColorOrDefault(polyline.color, 0xFF333333))
                .width(dipToPx(context!!, width))
                .dottedLine(polyline.dottedLine)
                .zIndex(polyline.zIndex?.toInt() ?: 0)
            if (!polyline.dottedLine && polyline.arrowLine) {
                val arrowIconPath = polyline.arrowIconPath
                if (URLUtil.isNetworkUrl(arrowIconPath)) {
                    addArrowTextures(polyline, options, drawArrow = false)
                    ImageLoader.get(context!!).load(arrowIconPath, PolylineIconCallback(this, polyline, options, ref))
                } else {
                    if (arrowIconPath != null && arrowIconPath.isNotEmpty()) {
                        localPath = host?.appConfig?.getLocalFileAbsolutePath(context, arrowIconPath)
                    }
                    if (localPath != null && localPath.isNotEmpty()) {
                        addArrowTextures(polyline, options, arrowPath = localPath)
                    } else {
                        addArrowTextures(polyline, options)
                    }
                }
            } else {
                polyline.colorList?.let { colorList ->
                    options.colorsValues(colorList.map { ColorParser.parseColorOrDefault(it, 0xFF333333) })
                }
            }
            ref.element = baiduMap.addOverlay(options) as com.baidu.mapapi.map.Polyline
            polylines.add(ref.element)
        }
    }

    /**
     * Null entries are skipped. A stroke that comes to 0 px becomes a 1 px stroke of colour 0.
     * Radius and zIndex are truncated to Int.
     */
    override fun addCircles(circles: List<Circle?>, reset: Boolean) {
        if (reset) {
            this.circles.run {
                forEach {
                    it.remove()
                }
                clear()
            }
        }
        for (circle in circles) {
            if (circle == null) continue
            val strokeWidth = dipToPx(context!!, max(circle.strokeWidth ?: 3F, 0F))
            val strokeColor = ColorParser.parseColorOrDefault(circle.color, 0xFF333333)
            val options = CircleOptions()
                .center(com.baidu.mapapi.model.LatLng(circle.latitude, circle.longitude))
                .fillColor(ColorParser.parseColorOrDefault(circle.fillColor, 0L))
                .radius(circle.radius.toInt())
                .zIndex(circle.zIndex?.toInt() ?: 0)
            options.stroke(if (strokeWidth == 0) Stroke(1, 0) else Stroke(strokeWidth, strokeColor))
            this.circles.add(baiduMap.addOverlay(options) as com.baidu.mapapi.map.Circle)
        }
    }
}
