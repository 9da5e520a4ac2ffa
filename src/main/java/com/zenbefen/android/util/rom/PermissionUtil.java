/*
 * Each getter builds a fresh array of the manifest permissions one feature needs, and
 * checkPermission tests a whole group at once. IPermissionCallBack carries the outcome of a
 * request made elsewhere.
 */
package com.zenbefen.android.util.rom;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permission groups the factory screens ask for, and whether a context holds all of a group.
 */
public class PermissionUtil {

    /** The answer to a request for a group of permissions. */
    public interface IPermissionCallBack {
        void permissionsGranted();

        void permissionsDenied();
    }

    public static String[] getCameraPermission() {
        // A new array on every call, so a caller may change the one it gets.
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getAudioPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getCameraAudioPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getImageStoragePermission() {
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are the media permissions Android defines from
        // version 13.
        return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
    }

    public static String[] getVideoStoragePermission() {
        return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
    }

    public static String[] getCallPermission() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    /** True when every permission of the group is granted. */
    public static boolean checkPermission(Context context, String[] permissions) {
        // A null context or array counts as not granted.
        if (context == null || permissions == null) {
            return false;
        }
        // An empty array has nothing missing, so it gives true.
        for (String permission : permissions) {
            // The first permission that is not granted ends the loop with false.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
