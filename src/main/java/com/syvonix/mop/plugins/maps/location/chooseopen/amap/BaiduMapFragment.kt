/*
 * Implements MapController on Baidu's SupportMapFragment, building its own TextureMapView and
 * routing map clicks, touches, marker clicks and camera movement to caller-supplied callbacks. The
 * create factory applies privacy consent, SDK initialization and the coordinate type before
 * returning a new instance. When location is enabled, a LocationClient pushes fixes into the map's
 * my-location layer and into positionListener. Marker selection state is split between
 * locationMarker, the single selected marker, and markerList, the other POI markers. selectMarker
 * moves markers between the two, locateMe empties both, and the marker-click listener checks a
 * click against both.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.amap

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.SupportMapFragment
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import java.util.LinkedList
import java.util.Locale

class BaiduMapFragment : SupportMapFragment(), MapController<Marker> {

    //监听地理位置变化相关
    private var locationClient: LocationClient? = null

    //经纬度监听
    private var positionListener: ((Double, Double) -> Unit)? = null

    companion object {
        /**
         * Each SDK call sits in its own try so that a failure in one step does not skip the
         * others. Privacy consent is passed to the SDK before initialize. CoordType.valueOf throws
         * for a name that is not an enum constant, and that exception is swallowed here, so the
         * coordinate type is left as it was.
         */
        fun create(context: Context): BaiduMapFragment {
            val sdkPrivacy = InitializerUtils.getBaiduMapAgreePrivacy(context)
            val locationPrivacy = InitializerUtils.getBaiduLocationAgreePrivacy(context)
            try {
                SDKInitializer.setAgreePrivacy(context, sdkPrivacy)
            } catch (ignored: Throwable) {
            }
            try {
                LocationClient.setAgreePrivacy(locationPrivacy)
            } catch (ignored: Throwable) {
            }
            try {
                SDKInitializer.initialize(context.applicationContext)
                val coordType = InitializerUtils.getCoordType(context)
                SDKInitializer.setCoordType(CoordType.valueOf(coordType))
            } catch (ignored: Throwable) {
            }
            return BaiduMapFragment()
        }
    }

    //所有的标记点
    private val markerList = LinkedList<Marker>()

    //用户地理位置表示
    private var locationMarker: Marker? = null

    override fun prepare() {
        // If my-location is off, it is switched on just while the configuration is applied, and
        // the original state is restored at the end.
        val isMyLocationEnabled = baiduMap.isMyLocationEnabled
        if (!isMyLocationEnabled) {
            baiduMap.isMyLocationEnabled = true
        }
        val iconRes = when (getLocationActivity().isSelectMode) {
            true -> R.drawable.fin_mop_plugins_map_base
            else -> R.drawable.fin_mop_plugins_map_location_marker
        }
        val markerSourceBitmap = BitmapFactory.decodeResource(resources, iconRes)
        val scaleSize = 0.85F
        // Scales the icon to 85% of its size, so a 100x80 bitmap becomes 85x68. The source bitmap
        // is recycled only after the scaled copy has been created.
        val markerScaleBitmap = Bitmap.createScaledBitmap(
            markerSourceBitmap,
            (markerSourceBitmap.width * scaleSize).toInt(),
            (markerSourceBitmap.height * scaleSize).toInt(), true
        )
        markerSourceBitmap.recycle()
        val config = MyLocationConfiguration(
            null, true,
            BitmapDescriptorFactory.fromBitmap(markerScaleBitmap),
            ContextCompat.getColor(context!!, R.color.fin_mop_plugins_color_location_radius_fill),
            Color.TRANSPARENT
        )
        baiduMap.setMyLocationConfiguration(config)
        if (!isMyLocationEnabled) {
            baiduMap.isMyLocationEnabled = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val option = BaiduMapOptions()
        option.zoomControlsEnabled(false)
        option.rotateGesturesEnabled(false)
        // Zoom buttons and rotate gestures are turned off before the view is built.
        val mapView = TextureMapView(context, option)
        // Put our own map view into the parent's TextureMapView field
        for (field in javaClass.superclass!!.declaredFields) {
            if (field.type == TextureMapView::class.java) {
                field.isAccessible = true
                field.set(this, mapView)
                field.isAccessible = false
                break
            }
        }
        return mapView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initMapView()
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom)
    }

    override fun setMapType(type: Int) {
        // The type argument is used directly as the bottom view padding in pixels; the other three
        // sides are set to zero.
        baiduMap.setViewPadding(0, 0, 0, type)
    }

    override fun getLocationActivity(): LocationActivity {
        // Throws ClassCastException if the hosting activity is not a LocationActivity.
        return activity as LocationActivity
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        if (enabled) {
            // Enabling always restarts the client through startLocation. Disabling stops and drops
            // the client before turning off the my-location layer.
            baiduMap.isMyLocationEnabled = true
            startLocation()
        } else {
            locationClient?.stop()
            locationClient = null
            baiduMap.isMyLocationEnabled = false
        }
    }

    @SuppressLint("LongLogTag")
    private fun startLocation() {
        // Stops any earlier client first, so only one listener delivers fixes at a time.
        locationClient?.stop()
        locationClient = null
        try {
            // If the constructor throws, locationClient stays null and the block below only
            // runs on a non-null client.
            locationClient = LocationClient(context)
        } catch (t: Exception) {
            t.toString()
        }
        locationClient?.let {
            it.registerLocationListener(object : BDAbstractLocationListener() {

                override fun onReceiveLocation(location: BDLocation?) {
                    val locType = location?.locType
                    // A fix is accepted only for locType 61, 66 or 161; any other value, or a null
                    // location, is logged and ignored.
                    if (location != null && (locType == 61 || locType == 66 || locType == 161)) {
                        val data = MyLocationData.Builder()
                            .accuracy(location.radius)
                            .direction(location.direction)
                            .latitude(location.latitude)
                            .longitude(location.longitude).build()
                        baiduMap.setMyLocationData(data)
                        positionListener?.invoke(location.latitude, location.longitude)
                    } else {
                        FLog.d("LocationBaiduMapFragment", "located failure! baidu locType:$locType")
                    }
                }

                override fun onLocDiagnosticMessage(
                    locType: Int,
                    diagnosticType: Int,
                    diagnosticMessage: String?
                ) {
                    // Diagnostics are logged for every locType except 161.
                    if (locType != 161) {
                        FLog.d(
                            "LocationBaiduMapFragment",
                            "located, baidu locType:" + locType + " diagnosticType:" + diagnosticType
                                    + " diagnosticMessage:" + diagnosticMessage
                        )
                    }
                }
            })
            val option = LocationClientOption()
            option.isOpenGps = true
            // The coordinate type is the configured name in lower case, for the same setting that
            // create passes to SDKInitializer.
            option.setCoorType(InitializerUtils.getCoordType(context).lowercase(Locale.getDefault()))
            // Requests a location fix every 2000 ms, which means one fix every two seconds.
            option.setScanSpan(2000)
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            option.setNeedDeviceDirect(true)
            it.locOption = option
            it.start()
        }
    }

    override fun setOnMapClick(block: (Double, Double) -> Unit) {
        positionListener = block
    }

    override fun setOnCameraChange(block: (LatLng, Boolean) -> Unit) {
        // Reports the clicked marker's position and whether it matches locationMarker or an entry
        // in markerList. Markers added by moveTo sit in markers and are not checked, so a click on
        // one of them reports false. Returning true marks the click as handled.
        baiduMap.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val position = marker.position
                var isMarker = (locationMarker?.position?.latitude == position.latitude) &&
                        locationMarker?.position?.longitude == position.longitude
                if (!isMarker) {
                    for (m in markerList) {
                        if ((m.position.latitude == position.latitude) &&
                            m.position.longitude == position.longitude
                        ) {
                            isMarker = true
                            break
                        }
                    }
                }
                block.invoke(LatLng(position.latitude, position.longitude), isMarker)
                return true
            }
        })

    }

    override fun getCenter(): LatLng? {
        val location = baiduMap.locationData
        // A latitude or longitude of exactly 0 counts as no fix. For example, data at (0.0, 116.4)
        // returns null and is logged.
        if (location != null && location.latitude != 0.toDouble() && location.longitude != 0.toDouble()) {
            return LatLng(location.latitude, location.longitude)
        }
        FLog.e("LocationBaiduMapFragment", "getMyLocation:$location")
        return null
    }

    override fun moveCamera(latitude: Double?, longitude: Double?, zoom: Float?) {
        val mapStatus = baiduMap.mapStatus
        val target = mapStatus.target
        // A null latitude or longitude keeps the current target coordinate. A given zoom is raised
        // by one level, so 15 becomes 16, and a null zoom keeps the current level.
        baiduMap.animateMapStatus(
            MapStatusUpdateFactory.newMapStatus(
                MapStatus.Builder()
                    .target(
                        com.baidu.mapapi.model.LatLng(
                            latitude ?: target.latitude,
                            longitude ?: target.longitude
                        )
                    )
                    .zoom(zoom?.plus(1) ?: mapStatus.zoom)
                    .build()
            )
        )
    }

    override fun moveTo(latitude: Double, longitude: Double) {

        // Adds a plain marker at the point without moving the camera. The marker is tracked in
        // markers, not in markerList.
        val drawableMarker = BitmapFactory.decodeResource(
            this@BaiduMapFragment.resources,
            R.drawable.fin_mop_plugins_map_marker
        )
        baiduMap.addOverlay(
            MarkerOptions()
                .position(com.baidu.mapapi.model.LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(drawableMarker))
        ).let {
            markers.add(it as Marker)
        }
    }

    override fun selectMarker(latitude: Double, longitude: Double, iconRes: Int) {
        // Builds a POI marker that always uses the history-item icon, centered on its point.
        val createPoiMarker: (com.baidu.mapapi.model.LatLng) -> MarkerOptions = {
            MarkerOptions()
                .position(it)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            this@BaiduMapFragment.resources,
                            R.drawable.fin_mop_plugins_map_poi_history_item
                        )
                    )
                )
                .anchor(0.5f, 0.5f)
        }
        // The history-item icon is anchored at its center. Any other icon is anchored at
        // bottom-center so its tip sits on the coordinate.
        val createMarkerOptions: (com.baidu.mapapi.model.LatLng, Int) -> MarkerOptions = { it, id ->
            MarkerOptions()
                .position(it)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            this@BaiduMapFragment.resources,
                            id
                        )
                    )
                )
                .anchor(0.5f, if (id == R.drawable.fin_mop_plugins_map_poi_history_item) 0.5f else 1f)
        }
        // Drops the POI marker at exactly this position, if there is one, so it is not drawn twice
        // under the new selection.
        val removeMarkerByPostionIfExist: (Double, Double) -> Unit = { _latitude, _longitude ->

            if (markerList.isNotEmpty()) {
                val marker = markerList.find {
                    it.position.latitude == _latitude && it.position.longitude == _longitude
                }
                marker?.let {
                    it.remove()
                    markerList.remove(it)
                }
            }
        }
        locationMarker?.let {
            val position = it.position
            // Selecting the already selected point only swaps its icon and returns early, leaving
            // markerList unchanged.
            if (position.latitude == latitude && position.longitude == longitude) {
                locationMarker?.remove()
                locationMarker =
                    baiduMap.addOverlay(
                        createMarkerOptions.invoke(com.baidu.mapapi.model.LatLng(latitude, longitude), iconRes)
                    ) as Marker
                return
            } else {
                // Selecting a new point turns the old selection into a POI marker at its previous
                // position. For example, with A selected, selecting B leaves a POI marker at A and
                // the selected marker at B.
                locationMarker!!.remove()
                baiduMap.addOverlay(createPoiMarker(position)).let {
                    //不是我们前面选中那个标记点(比如当前正在点击pio列表的其他item,所以要看成是POI标记)
                    markerList.add(it as Marker)
                }
            }
        }
        removeMarkerByPostionIfExist(latitude, longitude)
        val options = createMarkerOptions.invoke(com.baidu.mapapi.model.LatLng(latitude, longitude), iconRes)
        locationMarker = baiduMap.addOverlay(options) as Marker
    }

    override fun locateMe() {
        // Removes every POI marker and the selected marker from the map. Markers in markers stay
        // on the map.
        markerList.forEach {
            it.remove()
        }
        markerList.clear()
        locationMarker?.remove()
        locationMarker = null
    }

    override fun setOnCameraIdle(block: (Double, Double) -> Unit) {
        // Only taps on empty map area are reported; taps on the map's own POIs do nothing.
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(point: com.baidu.mapapi.model.LatLng) {
                block(point.latitude, point.longitude)
            }

            override fun onMapPoiClick(mapPoi: MapPoi) {
            }

        })
    }

    override fun setOnCancel(block: () -> Unit) {
        baiduMap.setOnMapTouchListener(object : BaiduMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent?) {
                // Fires once per touch, on ACTION_DOWN only, and not on moves or releases.
                if (event?.action == MotionEvent.ACTION_DOWN) block()
            }
        })


    }

    override fun setMarkerListener(callback: MapController.MarkerCallback) {
        baiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            // Reports the camera target repeatedly while the map moves, then once more on finish
            // through onPositionFinished.
            override fun onMapStatusChange(mapStatus: MapStatus?) {
                mapStatus?.run {
                    val target = this.target
                    callback.onPositionChanged(LatLng(target.latitude, target.longitude))
                }
            }

            // Both onMapStatusChangeStart overloads call onCancel, so the callback runs whichever
            // overload the SDK invokes.
            override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
                callback.onCancel()
            }

            override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                mapStatus?.run {
                    val target = this.target
                    callback.onPositionFinished(LatLng(target.latitude, target.longitude))
                }
            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
                callback.onCancel()
            }

        })
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
    }

    fun getSuggestionSearch(): SuggestionSearch? {
        // Returns null unless suggestionSearch has been assigned.
        return suggestionSearch
    }

    private var suggestionSearch: SuggestionSearch? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops location updates and releases the client when the view goes away, and destroys the
        // suggestion search if one exists.
        setMyLocationEnabled(false)
        getSuggestionSearch()?.run {
            this.destroy()
        }
    }

    /**
     * Created on first access and filled only by moveTo; locateMe does not clear it.
     */
    val markers: MutableList<Marker> by lazy { ArrayList<Marker>() }
}
