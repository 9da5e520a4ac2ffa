/*
 * Stand-in for libvlc-android's org.videolan.vlc.VLCApplication: the Application that keeps itself for
 * getAppContext/getAppResources.
 */
package org.videolan.vlc;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class VLCApplication extends Application {
    private static VLCApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance == null ? null : instance.getResources();
    }
}
