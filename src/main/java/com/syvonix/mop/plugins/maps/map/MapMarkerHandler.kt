/*
 * Handles marker work for a map: small JSON result builders, animated movement and rotation of
 * single markers, removal of markers either directly or through the cluster manager, and the
 * location marker icon. A subclass supplies the activity, the MapProvider, the MapController and
 * the api name. Markers are found by id, first in mapController.markers and then, for the two
 * animations, in the cluster manager's primary cache. Running animations are kept per marker id in
 * two companion maps. These maps are created on first use and set back to null once empty, and a
 * new animation on a marker cancels that marker's earlier one.
 */
package com.syvonix.mop.plugins.maps.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.view.animation.LinearInterpolator
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.map.navigation.LatLngEvaluator
import com.syvonix.mop.plugins.maps.map.navigation.showMapChooser
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.distanceTo
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.map.navigation.needsCoordConvert
import java.io.File
import kotlin.math.abs
import kotlin.math.roundToLong
import org.json.JSONObject

/**
 * Implements the MapOperations methods shown here on top of the four abstract members, so a
 * subclass must have them ready before any of these methods run.
 */
internal abstract class MapMarkerHandler : MapOperations {

    abstract val activity: FragmentActivity
    /**
     * Passed as the receiver to the private extension wrappers at the end of the class, which read
     * and write a marker's id, position and rotation through MarkerUtils.
     */
    abstract val mapHelper: MapProvider
    abstract val mapController: MapController
    /**
     * Used as the api name in the apiFail results of the two animation methods when a marker id is
     * not found.
     */
    abstract val apiName: String?

    fun buildScaleJson(scale: Float): JSONObject {
        return JSONObject().put("scale", scale)
    }

    fun buildSkewJson(skew: Float): JSONObject {
        return JSONObject().put("skew", skew)
    }

    fun buildRotateJson(rotate: Float): JSONObject {
        return JSONObject().put("rotate", rotate)
    }

    fun buildLocationJson(longitude: Double, latitude: Double): JSONObject {
        return JSONObject().put("longitude", longitude).put("latitude", latitude)
    }

    /**
     * Produces a nested object with "southwest" and "northeast" entries, each holding its own
     * longitude and latitude.
     */
    fun buildBoundsJson(
        southwestLongitude: Double,
        southwestLatitude: Double,
        northeastLongitude: Double,
        northeastLatitude: Double
    ): JSONObject {
        return JSONObject().apply {
            put("southwest", JSONObject().apply {
                put("longitude", southwestLongitude)
                put("latitude", southwestLatitude)
            })
            put("northeast", JSONObject().apply {
                put("longitude", northeastLongitude)
                put("latitude", northeastLatitude)
            })
        }
    }

    fun buildPointJson(point: Point): JSONObject {
        return JSONObject().put("x", point.x).put("y", point.y)
    }

    /**
     * Takes the bearing from MarkerUtils.calculateBearing and folds it into the range [0, 360).
     */
    private fun computeHeading(from: LatLng, to: LatLng): Float {
        return normalizeDegrees(
            heading(from, to).toFloat()
        )
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so negatives need the extra 360: -90 gives -90 %
     * 360 = -90, then 270; 725 gives 5.
     */
    private fun normalizeDegrees(f: Float): Float {
        val degrees = 360F
        val result = f % degrees
        return if (result < 0) result + degrees else result
    }

    /**
     * Reports success as soon as the controller has added the markers; replace is passed through
     * unchanged.
     */
    override fun addMarkers(markers: List<Marker?>, replace: Boolean, callback: ICallback) {
        mapController.addMarkers(markers, replace)
        callback.onSuccess(null)
    }

    /**
     * Sets the cluster-click zoom flag, then rebuilds the cluster manager before reporting
     * success.
     */
    override fun updateMapSettings(enableDefaultStyle: Boolean, zoomOnClick: Boolean, gridSize: Int, callback: ICallback) {
        mapController.zoomOnClusterClick = zoomOnClick
        mapController.initClusterManager()
        callback.onSuccess(null)
    }

    override fun getRotate(callback: ICallback) {
        callback.onSuccess(buildRotateJson(mapController.getMapRotate()))
    }

    /**
     * Coordinates are tagged as gcj02 unless the controller says conversion is needed, in which
     * case InitializerUtils picks the type for this activity.
     */
    override fun navigateTo(latitude: Double, longitude: Double, destination: String, callback: ICallback) {
        val coordType = if (mapController.needsCoordConvert())
            InitializerUtils.getCoordType(activity) else "gcj02"
        showMapChooser(activity, coordType, latitude, longitude, destination, callback)
    }

    /**
     * Moves a marker through every point of path, one leg at a time, reusing one ValueAnimator
     * whose endpoints and duration are replaced at each leg end. Success is reported once the
     * first leg has started, not when the marker arrives.
     */
    override fun animateMarkerAlongPath(
        markerId: Long?, path: List<LatLng>,
        rotate: Boolean, totalDuration: Int, callback: ICallback
    ) {
        // Plain markers are searched first, then the markers currently drawn by the cluster
        // manager; ids are compared through the provider.
        val marker = mapController.markers.firstOrNull { markerId == mapHelper.getMarkerId(it) }
            ?: mapController.clusterManager?.primaryCache?.markers()?.firstOrNull { markerId == mapHelper.getMarkerId(it) }
        if (marker == null) {
            callback.onFail(apiFail(apiName!!, "marker with markerId($markerId) dose not exist"))
            return
        }

        // At least two points are needed to form one leg.
        if (path.size < 2) {
            callback.onFail(apiFail(apiName!!, "invalid path"))
            return
        }

        // Listeners are removed before cancel so the old animation's end handler neither starts
        // another leg nor removes the map entry that is about to be replaced.
        valueAnimators?.get(markerId)?.apply {
            removeAllListeners()
            cancel()
        }

        // Sum of the leg lengths; for three points 100 and 300 apart it is 400.
        var totalDistance = 0.0
        path.forEachIndexed { index, latLng ->
            if (index < path.size - 1) {
                val nextLatLng = path[index + 1]
                totalDistance += latLng.distanceTo(nextLatLng)
            }
        }

        // Running total of the planned leg times so far, compared against real elapsed time to
        // find how late the animation is.
        var pastTime = 0L

        // 按路段长度占总长度的比例分配时长，并扣除已超出的时间
        fun replaceAnimator(
            valueAnimator: ValueAnimator, start: LatLng, end: LatLng,
            actualInterval: Long
        ): ValueAnimator {
            val length = start.distanceTo(end)
            // When every point in the path is the same, totalDistance is 0 and each leg gets an
            // equal share instead.
            val time = if (totalDistance > 0.0) (length / totalDistance * totalDuration).roundToLong()
            else totalDuration.toLong() / (path.size - 1)
            pastTime += time
            return valueAnimator.apply {
                // Lateness is taken off the new leg: with legs of 1000 and 3000 and 1050 ms
                // elapsed when the first ends, the second gets 3000 - 50 = 2950, and a leg never
                // gets a negative duration.
                val adjustedTime = time - actualInterval
                val interval = if (adjustedTime < 0) 0L else adjustedTime
                setObjectValues(start, end)
                duration = interval
            }
        }

        // start and end are captured by replaceAnimator and the end listener, which move them
        // forward leg by leg.
        var start: LatLng = path.first()
        var end: LatLng = path[1]
        // The heading of the leg plus the current map rotation becomes the marker rotation.
        if (rotate) {
            mapHelper.setMarkerRotation(marker, computeHeading(start, end) + mapController.getMapRotate())
        }
        // Places the marker on the first point before any frame is drawn.
        mapHelper.setMarkerPosition(marker, start)
        val valueAnimator = ValueAnimator.ofObject(LatLngEvaluator(), start, end).apply {
            interpolator = LinearInterpolator()
            if (valueAnimators == null) {
                valueAnimators = LinkedHashMap()
            }
            // The entry is keyed by markerId, so a later call for the same id finds and cancels
            // this animator.
            valueAnimators!!.put(markerId, this)
        }
        // The first leg starts on time, so no lateness is subtracted.
        replaceAnimator(valueAnimator, start, end, 0L)
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            // index is the start point of the next leg: with three points, the first end runs leg
            // 1→2 and sets index to 2, and the second end sees 2 > 1 and cleans up.
            private var index: Int = 1
            // Taken when the listener is built, just before the first start, so now - past is the
            // time spent on the path so far.
            private val past = System.currentTimeMillis()
            override fun onAnimationEnd(animation: Animator) {
                val now = System.currentTimeMillis()
                if (index <= path.size - 2) {
                    start = path[index]
                    end = path[index + 1]
                    index++
                    if (rotate) {
                        mapHelper.setMarkerRotation(
                            marker,
                            computeHeading(start, end) + mapController.getMapRotate()
                        )
                    }
                    val consumeTime = now - past
                    val actualInterval = consumeTime - pastTime
                    replaceAnimator(valueAnimator, start, end, actualInterval)
                    // Restarts the same animator from its own end callback, using the new
                    // endpoints and duration.
                    valueAnimator.start()
                } else {
                    // After the last leg the marker's entry is dropped, and the shared map is
                    // released once no path animation is left.
                    valueAnimators?.remove(markerId)
                    if (valueAnimators?.isEmpty() == true) {
                        valueAnimators = null
                    }
                }
            }
        })
        // Each frame writes the LatLng interpolated by LatLngEvaluator to the marker.
        valueAnimator.addUpdateListener { mapHelper.setMarkerPosition(marker, it.animatedValue as LatLng) }
        valueAnimator.start()
        callback.onSuccess(null)
    }

    override fun removeMarkers(markerIds: Array<Long?>, callback: ICallback?) {
        // While the map has not loaded (its initial markers still held in mapParams), the ids are
        // queued: the markers are left out when the map adds them.
        if (mapController.mapParams.markers != null) {
            mapController.waitingRemoveMarkersFromApi.addAll(markerIds.filterNotNull())
            callback?.onSuccess(null)
            return
        }
        // These flags let the refresh and re-clustering run once after the loop instead of once
        // per id.
        var removeMarker = false
        var removeCluster = false
        for (markerId in markerIds) {
            // Only plain markers are searched here; any id not found is then looked up among the
            // cluster strategy's items by model id.
            val marker = mapController.markers.firstOrNull { markerId == mapHelper.getMarkerId(it) }
            if (marker != null) {
                mapController.removeMarker(mapHelper, marker)
                // Removed from the map through the controller first, then from the controller's
                // list.
                mapController.markers.remove(marker)
                removeMarker = true
            }
            // 通过cluster manager移除点
            else {
                // With no cluster manager, an id that is not a plain marker is skipped silently.
                val clusterManager = mapController.clusterManager
                    ?: continue
                val clusterItem = clusterManager.strategy.items
                    .firstOrNull { markerId == it.model.id }
                if (clusterItem != null) {
                    clusterManager.strategy.removeItem(clusterItem)
                    removeCluster = true
                }
            }
        }
        if (removeMarker) {
            mapController.refreshMarkers()
        }
        if (removeCluster) {
            mapController.clusterManager?.rescheduleCluster()
        }
        // Success is reported even when no id matched.
        callback?.onSuccess(null)
    }

    /**
     * Clamps the first two entries of offset in place to [0.25, 0.75], so [0.1, 0.9] becomes
     * [0.25, 0.75]; offset needs at least two entries.
     */
    override fun setAnchorOffset(offset: Array<Double>, callback: ICallback) {
        val fix = 0.25
        val x = offset[0]
        val y = offset[1]
        var newX: Double
        var newY: Double
        newX = Math.min(1 - fix, Math.max(fix, x))
        newY = Math.min(1 - fix, Math.max(fix, y))
        offset[0] = newX
        offset[1] = newY
    }

    /**
     * Picks the icon from a network URL, a local file, or the default drawable when no local path
     * resolves. Pictures are treated as 480 dpi and scaled to the screen, so a 200 px wide icon
     * becomes 100 px at 240 dpi.
     */
    override fun setLocationMarkerIcon(host: Host, iconPath: String, callback: ICallback) {
        val dpi = activity.resources.displayMetrics.densityDpi
        // 网络路径
        if (URLUtil.isNetworkUrl(iconPath)) {
            ImageLoader.get(activity).load(iconPath, object : BitmapCallback {
                override fun onLoadSuccess(bitmap: Bitmap) {
                    // The scaled bitmap is applied on the UI thread.
                    activity.runOnUiThread {
                        val w = (bitmap.width * (dpi / 480f)).toInt()
                        val h = (bitmap.height * (dpi / 480f)).toInt()
                        val target = Bitmap.createScaledBitmap(bitmap, w, h, true)
                        setLocationIcon(target)
                    }
                }

                // A failed download falls back to the default drawable instead of failing the
                // call.
                override fun onLoadFailure() {
                    activity.runOnUiThread {
                        setLocationIcon(
                            BitmapFactory.decodeResource(
                                activity.resources,
                                R.drawable.fin_mop_plugins_map_location_marker
                            )
                        )
                    }
                }
            })
        } else {
            // An empty iconPath, or a path the host cannot resolve to an absolute one, leads to
            // the default icon.
            val localPath = if (iconPath.isNotEmpty()) {
                host.appConfig.getLocalFileAbsolutePath(activity, iconPath)
            } else ""
            // 没有本地路径时使用默认图标
            if (localPath.isEmpty()) {
                setLocationIcon(
                    BitmapFactory.decodeResource(
                        activity.resources,
                        R.drawable.fin_mop_plugins_map_location_marker
                    )
                )
            }
            // 正常的文件路径
            else {
                if (!File(localPath).exists()) {
                    callback.onFail(JSONObject().put("errMsg", "setLocMarkerIcon: fail file not found"))
                    return
                }
                // inDensity 480 with inTargetDensity set to the screen dpi makes the decoder scale
                // the same way as the network branch.
                val options = BitmapFactory.Options().apply {
                    inDensity = 480
                    inTargetDensity = dpi
                }
                val bitmap = BitmapFactory.decodeFile(localPath, options)
                // decodeFile returns null when the file cannot be decoded as an image.
                if (bitmap == null) {
                    callback.onFail()
                    return
                }
                setLocationIcon(bitmap)
            }
        }
        // For network URLs this runs right after the load is started, before the icon is set.
        callback.onSuccess(null)
    }

    /**
     * Moves one marker from its current position to destination, with an optional rotation that
     * runs alongside the move or before it. Success is reported from the set's end listener.
     */
    override fun moveMarkerTo(
        markerId: Long?,
        destination: LatLng,
        rotate: Boolean,
        targetRotation: Double,
        syncRotation: Boolean,
        duration: Int,
        callback: ICallback
    ) {
        val marker = mapController.markers.firstOrNull { markerId == mapHelper.getMarkerId(it) }
            ?: mapController.clusterManager?.primaryCache?.markers()?.firstOrNull { markerId == mapHelper.getMarkerId(it) }
        if (marker == null) {
            callback.onFail(apiFail(apiName!!, "marker with markerId($markerId) dose not exist"))
            return
        }

        // A running animation on the same marker is cancelled first; its end listener then
        // completes the earlier caller's callback and removes its entry from animatorSets before
        // the new entry is put.
        animatorSets?.get(markerId)?.apply {
            cancel()
        }

        // The end listener also runs when the set is cancelled, so a call that is replaced by a
        // later one still gets success.
        val animatorSet = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    callback.onSuccess(null)
                    animatorSets?.remove(markerId)
                    if (animatorSets?.isEmpty() == true) {
                        animatorSets = null
                    }
                }
            })
        }
        if (animatorSets == null) {
            animatorSets = LinkedHashMap()
        }
        animatorSets!!.put(markerId, animatorSet)

        // The move starts wherever the marker currently is.
        val start = mapHelper.getMarkerPosition(marker)
        val positionAnimator = ValueAnimator.ofObject(LatLngEvaluator(), start, destination).apply {
            interpolator = LinearInterpolator()
            setDuration(duration.toLong())
            addUpdateListener { mapHelper.setMarkerPosition(marker, it.animatedValue as LatLng) }
        }

        // The target is either the heading to destination plus the map rotation, folded into [0,
        // 360), or targetRotation as given.
        var startAngle = normalizeDegrees(mapHelper.getMarkerRotation(marker))
        var targetAngle = if (rotate) normalizeDegrees(computeHeading(start, destination) + mapController.getMapRotate())
        else targetRotation.toFloat()
        // Shortest turn: from 350 to 10 the gap is 340, so the target becomes 370 and the marker
        // turns 20 degrees; from 10 to 350 the start becomes 370.
        if (abs(targetAngle - startAngle) > 180) {
            if (targetAngle > startAngle) {
                startAngle += 360
            } else {
                targetAngle += 360
            }
        }

        // Rotation takes 500 ms unless the two angles agree modulo 360, as 370 and 10 do, in which
        // case no rotation animator is built.
        val rotateDuration =
            if (startAngle % 360 != targetAngle % 360) {
                500L
            } else {
                0L
            }
        var rotateAnimator: ValueAnimator? = null
        if (rotateDuration != 0L) {
            rotateAnimator = ValueAnimator.ofObject(FloatEvaluator(), startAngle, targetAngle).apply {
                interpolator = LinearInterpolator()
                // With syncRotation the rotation lasts as long as the move; otherwise it takes the
                // fixed 500 ms.
                if (syncRotation) setDuration(positionAnimator.duration)
                else setDuration(rotateDuration)
                addUpdateListener { mapHelper.setMarkerRotation(marker, it.animatedValue as Float) }
            }
        }
        // play(move).with(rotate) runs both together; play(move).after(rotate) finishes the
        // rotation before the move starts.
        val builder = animatorSet.play(positionAnimator)
        if (rotateAnimator != null) {
            if (syncRotation) builder.with(rotateAnimator)
            else builder.after(rotateAnimator)
        }
        animatorSet.start()
    }

    /**
     * These wrappers pass the provider to MarkerUtils so the code above can call the marker
     * helpers on mapHelper directly.
     */
    private fun MapProvider.getMarkerId(marker: Any): Long? = MarkerUtils.getMarkerId(this, marker)

    private fun MapProvider.getMarkerPosition(marker: Any): LatLng = MarkerUtils.getMarkerPosition(this, marker)

    private fun MapProvider.setMarkerPosition(marker: Any, position: LatLng) = MarkerUtils.setMarkerPosition(this, marker, position)

    private fun MapProvider.getMarkerRotation(marker: Any): Float = MarkerUtils.getMarkerRotation(this, marker)

    private fun MapProvider.setMarkerRotation(marker: Any, rotate: Float) = MarkerUtils.setMarkerRotation(this, marker, rotate)

    private fun heading(from: LatLng, to: LatLng): Double = MarkerUtils.calculateBearing(from, to)

    /**
     * Both maps belong to the companion, so they are shared by every instance of this class and
     * are keyed by marker id alone.
     */
    companion object {
        private var valueAnimators: MutableMap<Long?, ValueAnimator>? = null
        private var animatorSets: MutableMap<Long?, AnimatorSet>? = null
    }

}
