/*
 * Answers map queries and camera commands for a Google Maps view, on top of MapMarkerHandler,
 * doing all map access through the GoogleMapFragment returned as mapController. Query methods read
 * the GoogleMap camera or projection right away and pass a JSON result built by the buildXJson
 * helpers to the callback's onSuccess. Camera moves run inside mapController.runOnMap and start a
 * 400 ms animation, reporting success without waiting for it to finish. Anchor offset and location
 * marker icon requests fail with "unsupported", and setLocationIcon does nothing.
 */
package com.syvonix.mop.plugins.maps.map.google

import android.graphics.Bitmap
import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.mop.plugins.maps.map.MapMarkerHandler
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

internal class GoogleMapContext(
    override val activity: FragmentActivity,
    mapId: String,
    private val mapFragment: GoogleMapFragment,
    override val apiName: String?,
    callback: ICallback?,
) : MapMarkerHandler() {

    /**
     * Marks this context as the Google provider for code that branches on MapProvider.
     */
    override val mapHelper: MapProvider
        get() = MapProvider.GOOGLE

    /**
     * Reads the geographic box of what is on screen from the projection's visible region and
     * reports southwest and northeast corners as longitude/latitude pairs.
     */
    override fun getVisibleBounds(callback: ICallback) {
        val projection = mapController.googleMap.projection
        val visibleRegion = projection.visibleRegion
        val latLngBounds = visibleRegion.latLngBounds
        val southwest = latLngBounds.southwest
        val northeast = latLngBounds.northeast
        callback.onSuccess(
            buildBoundsJson(
                southwest.longitude,
                southwest.latitude,
                northeast.longitude,
                northeast.latitude
            )
        )
    }

    /**
     * Zoom comes straight from the current camera as a float and is reported through the scale
     * format.
     */
    override fun getZoom(callback: ICallback) {
        val cameraPosition = mapController.googleMap.cameraPosition
        val zoom = cameraPosition.zoom
        callback.onSuccess(buildScaleJson(zoom))
    }

    /**
     * The top-left corner is the geographic coordinate under screen pixel (0, 0) of the map view.
     */
    override fun getTopLeft(callback: ICallback) {
        val projection = mapController.googleMap.projection
        val location = projection.fromScreenLocation(Point(0, 0))
        callback.onSuccess(buildLocationJson(location.longitude, location.latitude))
    }

    /**
     * The camera tilt is reported in the skew format.
     */
    override fun getTilt(callback: ICallback) {
        callback.onSuccess(buildSkewJson(mapController.googleMap.cameraPosition.tilt))
    }

    override val mapController: GoogleMapFragment
        get() = mapFragment

    /**
     * Unlike getTopLeft, this reports a screen point, not a coordinate: the near-right corner of
     * the visible region is projected back to pixels.
     */
    override fun getBottomRight(callback: ICallback) {
        mapController.googleMap.apply {
            val point =
                projection.toScreenLocation(projection.visibleRegion.nearRight)
            callback.onSuccess(buildPointJson(point))
        }
    }

    /**
     * The name argument is ignored, and the center is always the camera target.
     */
    override fun getCenter(name: String?, callback: ICallback) {
        callback.onSuccess(
            buildLocationJson(
                mapController.googleMap.cameraPosition.target.longitude,
                mapController.googleMap.cameraPosition.target.latitude
            )
        )
    }

    /**
     * Null entries are skipped when building the bounds. An empty list reports success without
     * touching the camera.
     */
    override fun includePoints(
        points: List<com.syvonix.mop.plugins.maps.map.model.LatLng?>,
        paddings: Array<Int>?,
        callback: ICallback?
    ) {
        if (points.isNotEmpty()) {
            // Only the first padding value is used, on all sides. For example, paddings [10, 30,
            // 10, 30] gives 10 px everywhere, and with no paddings 20 dp converted to pixels is
            // used.
            mapController.runOnMap(
                action = {
                    val builder = LatLngBounds.Builder()
                    points.forEach {
                        if (it == null) return@forEach
                        builder.include(LatLng(it.latitude, it.longitude))
                    }
                    val bounds = builder.build()
                    val lPaddings = paddings ?: dipToPx(activity, 20).let { padding ->
                        arrayOf(
                            padding,
                            padding,
                            padding,
                            padding
                        )
                    }
                    mapController.googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            lPaddings[0]
                        ), 400, null
                    )
                    callback?.onSuccess(null)
                }
            )
        } else {
            callback?.onSuccess(null)
        }
    }

    /**
     * If both values are null, the camera goes to the user's location. If either is given, a
     * missing one becomes 0.0, so longitude 116.4 with a null latitude targets LatLng(0.0, 116.4).
     */
    override fun moveToLocation(longitude: Double?, latitude: Double?, callback: ICallback) {
        val mapController = mapController
        val googleMap = mapController.googleMap
        if (longitude == null && latitude == null) {
            val location = mapController.getMyLocation()
            if (location != null) {
                mapController.runOnMap(
                    action = {
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLng(
                                LatLng(location.latitude, location.longitude)
                            ),
                            400,
                            null
                        )
                        callback.onSuccess(null)
                    }
                )
            } else {
                // The message depends on whether the my-location layer is on: if it is on, the fix
                // is missing, otherwise location display was never enabled.
                val errMsg =
                    if (googleMap.isMyLocationEnabled) {
                        "failed to get user location"
                    } else {
                        "not show user location"
                    }
                callback.onFail(apiFail(apiName!!, errMsg))
                return
            }
        } else {
            mapController.runOnMap(
                action = {
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(
                                latitude ?: 0.0,
                                longitude ?: 0.0
                            )
                        ),
                        400,
                        null
                    )
                    callback.onSuccess(null)
                }
            )
        }
    }

    /**
     * Google maps are not given an anchor offset here, so the call always fails with
     * "unsupported".
     */
    override fun setAnchorOffset(offset: Array<Double>, callback: ICallback) {
        callback.onFail(apiFail(apiName!!, "unsupported"))
    }

    override fun setLocationMarkerIcon(host: Host, iconPath: String, callback: ICallback) {
        callback.onFail(apiFail(apiName!!, "unsupported"))
    }

    /**
     * The bitmap is accepted and ignored.
     */
    override fun setLocationIcon(bitmap: Bitmap) {

    }
}
