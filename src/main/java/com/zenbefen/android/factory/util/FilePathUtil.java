/*
 * Gives the app's internal files folder and its external files folder as absolute paths, both
 * taken from the application instance.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.File;

/**
 * The app's storage folders: its files folder (the uni engine keeps its apps in the sibling
 * "apps" folder) and its external folder, falling back to the files folder when there is none.
 */
public class FilePathUtil {

    public static String getBaseAppPath() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable. Unlike getBaseAppPath,
     * this path has no trailing separator.
     */
    public static String getBaseSDPath() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
