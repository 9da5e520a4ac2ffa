/*
 * The directory is resolved once, when the class first loads.
 */
package com.zenbefen.hoosdk.config;

import com.zenbefen.hoosdk.framework.HooSDK;

import java.io.File;

public class FileConstants {
    /** Directory the HooApp packages are kept in, under the app's files. */
    public static final String wgtDir = HooSDK.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
            + File.separator + "hooapp" + File.separator;
}
