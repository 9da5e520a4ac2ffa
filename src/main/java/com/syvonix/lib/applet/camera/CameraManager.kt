/*
 * Keeps a per-host stack of Camera2 instances in which the last one added is the current camera,
 * and ties that camera to the host's lifecycle. Instances come from getInstance, which passes the
 * host's activity to SingletonHolder. Adding a camera pauses the previous top, and removing the
 * top resumes the one beneath it. Registered listeners hear of each add and remove. On resume a
 * paused current camera is resumed, on pause it is paused, and on destroy every camera is stopped
 * and the stack cleared. Separate maps keyed by camera id hold hidden flags, hide parameters and
 * JSON parameters.
 */
package com.syvonix.lib.applet.camera

import android.Manifest
import androidx.collection.SparseArrayCompat
import com.syvonix.lib.applet.camera2.Camera2
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.CameraHideParams
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.syvonix.lib.applet.utils.SingletonHolder
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

class CameraManager private constructor(private val host: Host) {
    companion object {
        private val instances = SingletonHolder<CameraManager>()

        fun getInstance(host: Host): CameraManager {
            return instances.getInstance(host.activity) {
                CameraManager(host)
            }
        }
    }

    interface CameraListener {
        fun onCameraAdded(camera: Camera2<*>)
        fun onCameraRemoved(camera: Camera2<*>)
    }

    /**
     * Used as a stack: the last element is the current camera, and only that one is left running
     * by addCamera and removeCamera.
     */
    private val cameras = LinkedList<Camera2<*>>()
    private val listeners = CopyOnWriteArrayList<CameraListener>()
    private val hiddenCameras = SparseArrayCompat<Boolean>()
    private val hideParams = SparseArrayCompat<CameraHideParams>()
    private val cameraParams = SparseArrayCompat<JSONObject>()

    init {
        host.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {

            // Returns early when camera permission is missing or the stack is empty. A paused
            // current camera is resumed, and the page then gets onCameraInitDone with maxZoom set
            // to its status zoomRatio.
            override fun onResume() {
                if (!isPermissionGranted(host.activity, Manifest.permission.CAMERA)) {
                    return
                }
                if (!hasCameras()) {
                    return
                }

                getCurrentCamera()?.apply {
                    if (isPaused()) {
                        resume()
                        host.currentPage()?.pageCore?.sendToPageView(
                            "onCameraInitDone",
                            JSONObject().put("maxZoom", getStatus().zoomRatio).toString()
                        )
                    }
                }
            }

            override fun onPause() {
                if (!isPermissionGranted(host.activity, Manifest.permission.CAMERA)) {
                    return
                }

                if (!hasCameras()) {
                    return
                }

                // A ready camera is asked to takePicture(null) before pausing, and it is paused
                // only if it reports itself available.
                getCurrentCamera()?.apply {
                    if (isReady()) {
                        takePicture(null)
                    }
                    if (isAvailable()) {
                        pause()
                    }
                }
            }

            override fun onDestroy() {
                stopAndClear()
            }
        })
    }

    private fun stopAndClear() {
        // Stops the cameras from the top of the stack down, newest first, before the stack and
        // listeners are cleared.
        for (i in cameras.indices.reversed()) {
            cameras[i].stop()
        }
        cameras.clear()
        listeners.clear()
    }

    fun hasCameras(): Boolean {
        return cameras.isNotEmpty()
    }

    fun getCurrentCamera(): Camera2<*>? {
        return cameras.lastOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Camera2<*>> getCurrentCameraAs(): T? {
        return getCurrentCamera() as? T
    }

    fun isCameraHidden(id: Int): Boolean {
        return hiddenCameras.get(id, false)
    }

    fun removeHideParams(id: Int) {
        hideParams.remove(id)
    }

    fun setParams(id: Int, params: JSONObject) {
        cameraParams.put(id, params)
    }

    fun removeCamera(camera: Camera2<*>) {
        // This has to be checked before the removal, because afterwards the last element is
        // already the next camera.
        val removeCurrent = camera == getCurrentCamera()
        cameras.remove(camera)
        if (removeCurrent && cameras.isNotEmpty()) {
            cameras.last().resume()
        }
        // Listeners are notified even when the camera was not in the stack.
        for (listener in listeners) {
            listener.onCameraRemoved(camera)
        }
    }

    fun getParams(id: Int): JSONObject? {
        return cameraParams[id]
    }

    fun addCamera(camera: Camera2<*>) {
        // A camera that is already present is ignored, so no pause happens and no listener is
        // notified.
        if (cameras.contains(camera)) {
            return
        }
        if (cameras.isNotEmpty()) {
            cameras.last().pause()
        }
        cameras.add(camera)
        for (listener in listeners) {
            listener.onCameraAdded(camera)
        }
    }

    fun getHideParams(id: Int): CameraHideParams {
        // On the first request it creates CameraHideParams("") and stores it, so later calls
        // return the same object until removeHideParams.
        var params = hideParams[id]
        if (params == null) {
            params = CameraHideParams("")
            hideParams.put(id, params)
        }
        return params
    }

    fun setCameraHidden(id: Int, hidden: Boolean) {
        // Only true is stored, and false deletes the entry, so isCameraHidden falls back to its
        // default of false.
        if (hidden) {
            hiddenCameras.put(id, hidden)
        } else {
            hiddenCameras.remove(id)
        }
    }
}
