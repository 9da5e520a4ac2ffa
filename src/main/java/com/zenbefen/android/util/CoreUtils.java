/*
 * Returns the application held by the BaseApplication singleton, or null when no instance exists
 * yet, so callers must handle null.
 */
package com.zenbefen.android.util;

import android.content.Context;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * The process's application context, for code that has no context of its own.
 */
public class CoreUtils {

    public static Context getContext() {
        BaseApplication app = BaseApplication.getInstance();
        return app == null ? null : app.getApplication();
    }
}
