/*
 * Reads strings through BaseApplication's application object, so no Context is needed once that
 * object exists.
 */
package com.zenbefen.android.hoobase.util;

import com.zenbefen.android.lib_base.base.BaseApplication;

/** The app's resources from anywhere. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getString(int resId) {
        return BaseApplication.getApplication().getString(resId);
    }
}
