/*
 * Reads strings, colours and manifest meta-data through the application object from
 * BaseApplication, so callers need no Context of their own; only the first getString takes one.
 */
package com.zenbefen.android.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * The application's resources, read without a context at hand.
 */
public class ResourceUtils {
    public static String getString(android.content.Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    /**
     * args fill the resource's format placeholders, as in String.format.
     */
    public static String getString(int resId, Object... args) {
        return BaseApplication.getInstance().getString(resId, args);
    }

    public static int getColor(int resId) {
        // The null theme resolves the colour without any activity theme.
        return BaseApplication.getInstance().getResources().getColor(resId, null);
    }

    public static void setVisibility(View view, int visibility) {
        // The visibility is only set when it differs, so a repeated call with the same value
        // changes nothing.
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    public static String getMetaData(String key) {
        try {
            BaseApplication app = BaseApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A meta-data value of any type comes back as text, so an integer 3 gives "3"; no
            // meta-data, a missing key or a failed lookup gives "".
            return info.metaData == null || info.metaData.get(key) == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            return "";
        }
    }
}
