/*
 * Sets Variable.FILE_PATH to the app's private files directory with a trailing slash, only while
 * it is still empty, so an earlier value is kept.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

/**
 * Sets the process-wide values a process needs before it reads the app's configuration.
 */
public class SystemPropertyUtil {

    public static void initSystemProperties(Context context) {
        if (TextUtils.isEmpty(Variable.FILE_PATH)) {
            Variable.FILE_PATH = context.getFilesDir().getAbsolutePath() + "/";
        }
    }
}
