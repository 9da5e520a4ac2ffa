/*
 * Both paths only start or stop FloatWindowService by intent; the service owns the window. Opening
 * again while the service runs calls its onStartCommand again, which reuses the existing view.
 */
package com.zenbefen.android.factory.views.floatwindow.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.util.rom.FloatPermissionUtil;

/**
 * Opens and closes the float audio player (FloatWindowService). It needs the permission to draw
 * over other apps: without it the player does not open and the caller hears confirmRefuse.
 */
public class SimpleFloatViewUtil {

    /** Opens the float player for the bundle ("outlink" to go back to, "indexPic"); false when it cannot open. */
    public static boolean openMediaFloat(Context context, Bundle bundle) {
        return openMediaFloat(context, bundle, null);
    }

    public static boolean openMediaFloat(Context context, Bundle bundle, FloatPermissionUtil.OnConfirmResult1 result) {
        // A null context returns false without calling the refusal callback.
        if (context == null) {
            return false;
        }
        // Without the permission the service is never started, because its overlay window needs
        // it.
        if (!FloatPermissionUtil.checkPermission(context)) {
            if (result != null) {
                result.confirmRefuse();
            }
            return false;
        }
        Intent intent = new Intent(context, FloatWindowService.class);
        // The bundle's extras, such as outlink and indexPic, become the service's intent extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startService(intent);
        return true;
    }

    public static void closeFloatView(Context context) {
        if (context != null) {
            // Stopping the service runs its onDestroy, which removes the window.
            context.stopService(new Intent(context, FloatWindowService.class));
        }
    }
}
