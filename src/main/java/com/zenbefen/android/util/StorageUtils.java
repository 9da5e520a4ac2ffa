/*
 * Picks the app's external files folder, or the internal one when external storage is unavailable,
 * creates it if needed and returns its path with a trailing slash so callers can append a file
 * name directly.
 */
package com.zenbefen.android.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the files it makes (captured pictures, recordings): its own files folder.
 */
public class StorageUtils {

    /** The app's files folder, ending in "/". */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
