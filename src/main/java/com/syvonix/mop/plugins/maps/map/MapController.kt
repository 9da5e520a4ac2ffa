/*
 * Shared contract for the engine-specific map fragments. Each fragment supplies the state and the
 * engine calls, and the default methods build the common behaviour on top of them. setParams maps
 * an update request onto the setter calls, a camera update and the replacement of overlays.
 * runWhenReady holds work on handler until mapLoaded is true and spaces animated steps 400 ms
 * apart. The marker helpers find and remove engine markers by the model each one carries; since
 * the overlay lists hold engine objects of different classes, they are typed as Any and sorted out
 * with type checks.
 */
package com.syvonix.mop.plugins.maps.map

import android.os.Handler
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.mop.plugins.maps.map.clustering.Cluster
import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.Circle
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem
import com.syvonix.mop.plugins.maps.map.model.Polygon
import com.syvonix.mop.plugins.maps.map.model.Polyline
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider

/**
 * One map fragment of a page (AMap, Baidu, Tencent or Google), as MapFragmentManager, the map
 * tasks (MapMarkerHandler) and the marker helpers use it. Members are named as AMapFragment names
 * them; engine overlays are kept as the engine's own objects.
 */
interface MapController {

    /** A camera change asked before the map loaded, replayed once it has. */
    class MapItemGroup(
        val longitude: Double?,
        val latitude: Double?,
        val scale: Float?,
        val rotate: Float?,
        val skew: Float?,
        val includePoints: List<LatLng>?
    )

    val mapTag: String
    val mapProvider: MapProvider
    var host: Host?
    val mapParams: MapParams
    /**
     * Null when the fragment has no clustering; addClusterMarkers then falls back to plain
     * markers, and initClusterManager does nothing.
     */
    val clusterManager: ClusterManager<MyClusterItem, *, *>?
    var lastLocation: LatLng?
    val mapContext: MapOperations
    var calloutCovers: List<CustomCalloutCoverParams>?
    var mapLoaded: Boolean
    var callbacks: List<MapItemGroup>?

    /** Until when (ms) the last camera animation runs; the next one waits for it. */
    var lastUpdateTime: Long
    var zoomOnClusterClick: Boolean

    /** True while a queued camera step runs. */
    var updating: Boolean
    /**
     * The element class differs by engine, hence Any; modelOf and removeMarker tell the classes
     * apart at run time.
     */
    val markers: MutableList<out Any>
    val polylines: MutableList<out Any>
    val circles: MutableList<out Any>
    val polygons: MutableList<out Any>
    val waitingAddMarkersFromApi: MutableList<Marker?>
    val waitingRemoveMarkersFromApi: MutableList<Long>
    val handler: Handler

    fun isMapAvailable(): Boolean
    fun getMapRotate(): Float
    fun setMyLocationEnabled(res: Boolean)
    fun setTiltGesturesEnabled(res: Boolean)
    fun setRotateGesturesEnabled(res: Boolean)
    fun setScrollGesturesEnabled(res: Boolean)
    fun setZoomGesturesEnabled(res: Boolean)
    fun setMinZoom(res: Float)
    fun setMaxZoom(res: Float)
    fun setBuildingsEnabled(res: Boolean)
    fun setMapTextVisible(res: Boolean)
    fun setLogoPosition(res: Int = 0)
    fun setCompassEnabled(res: Boolean)
    fun setTrafficEnabled(res: Boolean)
    fun setScaleControlsEnabled(res: Boolean)
    fun setSatelliteMode(res: Boolean)
    fun updateCamera(longitude: Double?, latitude: Double?, scale: Float?, rotate: Float?, skew: Float?)
    fun zoomToCluster(cluster: Cluster<MyClusterItem>)
    fun addMarkers(markers: List<Marker?>, clear: Boolean)
    fun addPolylines(polylines: List<Polyline?>, clear: Boolean)
    fun addPolygons(polygons: List<Polygon?>, clear: Boolean)
    fun addCircles(circles: List<Circle?>, clear: Boolean)

    /** The engine's settings and listeners once its view exists; each fragment adds its own. */
    fun applyMapSettings() {
    }

    fun requestRedraw() {
    }

    /**
     * Same as requestRedraw, which does nothing unless the fragment overrides it.
     */
    fun refreshMarkers() = requestRedraw()

    /** Forgets the overlays and the queued camera steps; each fragment also drops its engine parts. */
    fun release() {
        // Clears only the shared lists and flags. Setting mapLoaded to false makes later
        // runWhenReady calls wait again until the fragment reports a load.
        markers.clear()
        polylines.clear()
        circles.clear()
        polygons.clear()
        callbacks = null
        mapLoaded = false
    }

    /** Called after the fragment set [clusterManager]: clustering on. */
    fun initClusterManager() {
        clusterManager?.setEnabled(true)
    }

    fun updateCalloutCovers(params: List<CustomCalloutCoverParams>) {
        calloutCovers = params
    }

    fun setShowLocation(show: Boolean) = setMyLocationEnabled(show)

    /**
     * Runs [action] once the map has loaded; an animated step also waits for the camera animation
     * before it (400 ms each), so steps do not cut each other off.
     */
    fun runWhenReady(animate: Boolean = true, action: () -> Unit) {
        val now = System.currentTimeMillis()
        // Example: an animated step at t=1000 sets lastUpdateTime to 1400; a second animated call
        // at t=1100 is reposted after 300 ms and runs at about 1400, setting 1800. Before load,
        // calls retry every 50 ms with no limit; once loaded, non-animated steps never wait.
        if (!mapLoaded || (animate && now < lastUpdateTime)) {
            val wait = if (mapLoaded) lastUpdateTime - now else 50L
            handler.postDelayed({ runWhenReady(animate, action) }, wait)
            return
        }
        if (animate) lastUpdateTime = now + 400
        // updating is true only while action runs synchronously, and finally clears it even if
        // action throws.
        updating = true
        try {
            action()
        } finally {
            updating = false
        }
    }

    /** Adds markers that join clusters to the cluster manager; without one they are plain markers. */
    fun addClusterMarkers(markers: List<Marker?>) {
        val manager = clusterManager
        if (manager == null) {
            // Without clustering, copies of the markers are added with joinCluster false, keeping
            // the markers already shown (clear is false); null entries stay null.
            addMarkers(markers.map { it?.copy(joinCluster = false) }, false)
            return
        }
        // Null entries are dropped, each item keeps its marker model, and rescheduleCluster is
        // called once for the whole batch.
        manager.addItems(markers.filterNotNull().map { MyClusterItem(LatLng(it.latitude, it.longitude), it) })
        manager.rescheduleCluster()
    }

    /** Takes the markers of these models off the map (an added marker replaces one of its id). */
    fun removeMarkers(models: List<Marker>) {
        val ids = models.map { it.id }
        // The filter builds a separate list first, so removing from markers inside the loop does
        // not disturb the iteration; every marker whose model has a listed id is removed,
        // duplicates included.
        for (marker in markers.filter { ids.contains(modelOf(it)?.id) }) {
            removeMarker(mapProvider, marker)
            markers.remove(marker)
        }
    }

    /** The model an engine marker carries (AMap's object, Google's and Tencent's tag, Baidu's extra info). */
    fun modelOf(marker: Any): Marker? = when (marker) {
        is com.amap.api.maps.model.Marker -> marker.`object` as? Marker
        is com.baidu.mapapi.map.Marker -> marker.extraInfo?.get("marker") as? Marker
        is com.tencent.tencentmap.mapsdk.maps.model.Marker -> marker.tag as? Marker
        is com.google.android.gms.maps.model.Marker -> marker.tag as? Marker
        else -> null
    }

    fun removeMarker(provider: MapProvider, marker: Any) {
        // Dispatches on the marker's run-time class, so one call serves every engine; objects of
        // other classes are left alone.
        when (marker) {
            is com.amap.api.maps.model.Marker -> marker.remove()
            is com.baidu.mapapi.map.Marker -> marker.remove()
            is com.tencent.tencentmap.mapsdk.maps.model.Marker -> marker.remove()
            is com.google.android.gms.maps.model.Marker -> marker.remove()
        }
    }

    /** An updateNativeMap: the settings, camera and overlays it names. */
    fun setParams(params: MapParams) {
        // For the gesture and control flags, a value in setting wins over the top-level one, and a
        // null in both leaves that option untouched. Example: setting.enableZoom false with
        // params.enableZoom true turns zoom off.
        val setting = params.setting
        (setting?.enableZoom ?: params.enableZoom)?.let { setZoomGesturesEnabled(it) }
        (setting?.enableScroll ?: params.enableScroll)?.let { setScrollGesturesEnabled(it) }
        (setting?.enableRotate ?: params.enableRotate)?.let { setRotateGesturesEnabled(it) }
        (setting?.enableOverlooking ?: params.enableOverlooking)?.let { setTiltGesturesEnabled(it) }
        (setting?.showCompass ?: params.showCompass)?.let { setCompassEnabled(it) }
        (setting?.showScale ?: params.showScale)?.let { setScaleControlsEnabled(it) }
        (setting?.enableTraffic ?: params.enableTraffic)?.let { setTrafficEnabled(it) }
        (setting?.enableSatellite ?: params.enableSatellite)?.let { setSatelliteMode(it) }
        (setting?.showLocation ?: params.showLocation)?.let { setShowLocation(it) }
        // These options have no counterpart in setting and are read only from the top level.
        params.enableBuilding?.let { setBuildingsEnabled(it) }
        params.enablePoi?.let { setMapTextVisible(it) }
        params.minScale?.let { setMinZoom(it) }
        params.maxScale?.let { setMaxZoom(it) }
        params.style?.let { mapParams.style = it }
        // Always called, even when every argument is null; the fragment's updateCamera decides
        // what a null means.
        updateCamera(params.longitude, params.latitude, params.scale, setting?.rotate ?: params.rotate, setting?.skew ?: params.skew)
        // Each overlay list that is present replaces what is shown (clear is true), even when it
        // is empty; an absent list leaves the current overlays alone.
        params.markers?.let { addMarkers(it, true) }
        params.polyline?.let { addPolylines(it, true) }
        params.polygons?.let { addPolygons(it, true) }
        params.circles?.let { addCircles(it, true) }
        // Fitting to includePoints runs last, after the camera update and the overlays.
        params.includePoints?.let { mapContext.includePoints(it) }
    }
}
