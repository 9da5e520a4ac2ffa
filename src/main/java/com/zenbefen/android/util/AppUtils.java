/*
 * Reads the app label from the application instance through the package manager; a null anywhere
 * on the way (the instance, its info or the label) gives an empty string.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * Facts about the running app.
 */
public class AppUtils {

    /** The app's label as the launcher shows it, or "" before the app is up. */
    public static String getAppName() {
        Context context = BaseApplication.getInstance();
        if (context == null) return "";
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
