/*
 * Checks and requests the RECORD_AUDIO runtime permission for an activity; a null activity counts
 * as not granted and asks for nothing.
 */
package com.zenbefen.android.factory.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The recording permission of the edit screens' audio button.
 */
public class PermissionUtil {

    /** True when the app may record audio. */
    public static boolean Audio(Activity activity) {
        return activity != null
                && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the recording permission; the answer reaches the activity's onRequestPermissionsResult. */
    public static void AudioPermission(Activity activity, int requestCode) {
        if (activity != null) {
            // requestCode comes back unchanged in onRequestPermissionsResult, so the caller can
            // tell this answer apart from its other requests.
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        }
    }
}
