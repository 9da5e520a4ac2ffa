/*
 * The page creates the view with onCreateCamera and passes a Callback through which the camera
 * reports init, scanned codes, errors and stop. onUpdateCamera applies new params to that same
 * view. The EventHandler from onCreateEventHandler runs the page's zoom, frame, photo and
 * recording tasks on it, answering each through INativeView.ICallback. onDestroyCamera releases
 * the view under its native view id.
 */
package com.syvonix.lib.applet.interfaces;

import android.content.Context;
import android.view.View;

import com.syvonix.lib.applet.model.CameraParams;
import com.syvonix.lib.applet.model.ShowNativeViewParams;

import java.util.Map;

/** A camera view the host registers as its "camera" native view component. */
public interface ICamera {

    View onCreateCamera(Context context, CameraParams params, ShowNativeViewParams showParams, Callback callback);

    void onUpdateCamera(Context context, CameraParams params, ShowNativeViewParams showParams, View view);

    /**
     * Receives the view returned by onCreateCamera together with its native view id, so each
     * handler is tied to one camera view.
     */
    EventHandler onCreateEventHandler(Context context, String nativeViewId, View view);

    void onDestroyCamera(Context context, String nativeViewId, View view);

    /** The camera's events, for its page. */
    interface Callback {
        void onError();

        void onInitDone(Map<String, Object> params);

        void onScanCode(Map<String, Object> params);

        void onStop();
    }

    /** The page's tasks for one camera view. */
    interface EventHandler {
        void setCameraZoom(Map<String, Object> data, INativeView.ICallback callback);

        void cameraFrameListenerStart(Map<String, Object> data, INativeView.ICallback callback);

        void takeCameraPhoto(Map<String, Object> data, INativeView.ICallback callback);

        void startCameraRecord(Map<String, Object> data, INativeView.ICallback callback);

        void cameraFrameListenerStop(Map<String, Object> data, INativeView.ICallback callback);

        void stopCameraRecord(Map<String, Object> data, INativeView.ICallback callback);
    }
}
