/*
 * Embeds a camera in an applet page by loading the ICamera class the host registers under "camera"
 * and handing the view lifecycle to it. onCreateView has to run first, because it builds both the
 * ICamera and the EventHandler that named tasks are forwarded to; until the ICamera exists,
 * updates and destroys do nothing. Events from the implementation come back through CameraCallback
 * as named messages on the page's event channel.
 */
package com.syvonix.lib.applet.nativeview

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.interfaces.ICamera
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.getComponentClassNames
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon

class CameraNativeView(
    private val host: Host) : INativeView {
    /**
     * Replaced on each onCreateView whose lookup finds a class; a miss or a destroy leaves the
     * previous value in place.
     */
    private var camera: ICamera? = null

    /**
     * Stays null when there is no camera, which turns every task into a no-op.
     */
    private var eventHandler: ICamera.EventHandler? = null

    override fun onCreateView(
        context: Context,
        params: ShowNativeViewParams,
        eventChannel: INativeView.EventChannel
    ): View {
        val registerMap = host.getComponentClassNames()
        registerMap?.get("camera")?.also {
            // Built through the no-argument constructor; a class that is not an ICamera makes the
            // cast throw.
            camera = Class.forName(it).newInstance() as ICamera
        }
        camera?.also {
            // The JSON round trip turns the untyped params.params payload into a CameraParams.
            val view = it.onCreateCamera(context, gSon.fromJson(gSon.toJson(params.params), CameraParams::class.java), params, CameraCallback(eventChannel))
            if (view != null) {
                eventHandler = camera?.onCreateEventHandler(context, params.nativeViewId, view)
                return view
            }
        }
        // Used when no camera is registered or the camera returns null: an empty View stands in,
        // and an existing camera still gets a handler bound to it.
        return View(context).also { view ->
            eventHandler = camera?.onCreateEventHandler(context, params.nativeViewId, view)
        }
    }

    override fun onInvokeNativeViewTask(
        context: Context,
        invokeNativeViewTaskParams: InvokeNativeViewTaskParams,
        nativeView: View,
        callback: INativeView.ICallback
    ) {
        // Unmatched names, or a null handler, do nothing and leave callback uncalled.
        when (invokeNativeViewTaskParams.eventName) {
            "setCameraZoom" -> {
                eventHandler?.setCameraZoom(invokeNativeViewTaskParams.data, callback)
            }
            "cameraFrameListenerStart" -> {
                eventHandler?.cameraFrameListenerStart(invokeNativeViewTaskParams.data, callback)
            }
            "takeCameraPhoto" -> {
                eventHandler?.takeCameraPhoto(invokeNativeViewTaskParams.data, callback)
            }
            "startCameraRecord" -> {
                eventHandler?.startCameraRecord(invokeNativeViewTaskParams.data, callback)
            }
            "cameraFrameListenerStop" -> {
                eventHandler?.cameraFrameListenerStop(invokeNativeViewTaskParams.data, callback)
            }
            "stopCameraRecord" -> {
                eventHandler?.stopCameraRecord(invokeNativeViewTaskParams.data, callback)
            }
        }
    }

    override fun onUpdateView(context: Context, params: ShowNativeViewParams, view: View) {
        camera?.also {
            // A null or empty params.params reaches the camera as null rather than as a
            // CameraParams parsed from nothing.
            it.onUpdateCamera(context, params.params.takeIf { it.orEmpty().isNotEmpty() }?.run {
                gSon.fromJson(gSon.toJson(params.params), CameraParams::class.java)
            }, params, view)
        }
    }

    override fun onDestroyView(context: Context, nativeViewId: String, view: View) {
        camera?.also {
            it.onDestroyCamera(context, nativeViewId, view)
        }
    }

    /**
     * Maps each ICamera callback to a fixed event name on the channel; callbacks without data send
     * an empty map.
     */
    class CameraCallback(private val channel: INativeView.EventChannel) : ICamera.Callback {

        override fun onError() {
            channel.send("camera_error", emptyMap<String, Any>())
        }

        override fun onInitDone(params: Map<String, Any>) {
            channel.send("camera_initdone", params)
        }

        override fun onScanCode(params: Map<String, Any>) {
            channel.send("camera_scancode", params)
        }

        override fun onStop() {
            channel.send("camera_stop", emptyMap<String, Any>())
        }

    }

}
