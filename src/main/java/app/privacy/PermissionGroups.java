/*
 * Static helpers for Java callers that return the camera, camera-with-microphone and microphone
 * permission arrays. Checks go through PermissionChecker, so a null context again counts as not
 * granted.
 */
package app.privacy;

import android.Manifest;
import android.content.Context;

import app.permission.PermissionChecker;

/**
 * The permission groups a web page's capture asks for (camera, camera with microphone, microphone), and whether
 * the app holds them.
 */
public final class PermissionGroups {
    private PermissionGroups() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionChecker.hasPermissions(context, permissions);
    }

    public static String[] getCameraPermissions() {
        // Each call builds a new array.
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getCameraAudioPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getAudioPermissions() {
        return PermissionChecker.audioPermissions();
    }
}
