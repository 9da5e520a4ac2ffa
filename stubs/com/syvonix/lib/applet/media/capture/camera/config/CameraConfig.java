// Stand-in for the camera capture library's CameraConfig (shaded into the applet runtime with EasyPhotos, not served):
// what the camera screen is asked to capture; attach() hands it to the next camera screen.
package com.syvonix.lib.applet.media.capture.camera.config;

import android.app.Activity;

public class CameraConfig {
    public String storedDirPath;
    public String captureType = "IMAGE";
    public int maxCount = 1;
    public boolean videoEnabled;

    private static CameraConfig attached;

    /** The config attached last, or a new one. */
    public static CameraConfig from(Activity activity) {
        return attached != null ? attached : new CameraConfig();
    }

    /** The camera screen opened next reads this config. */
    public void attach(Activity activity) {
        attached = this;
    }
}
