/*
 * Checks whether this app may draw over other apps, through FloatPermissionHelper, and opens the
 * system settings page where the user can grant it.
 */
package com.zenbefen.android.util.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenbefen.android.lib_architecture.floatview.FloatPermissionHelper;

/**
 * The permission to draw over other apps, which the floating players and the news reader need.
 */
public class FloatPermissionUtil {

    public static boolean checkPermission(Context context) {
        // A null context counts as not permitted.
        return context != null && FloatPermissionHelper.hasFloatPermission(context);
    }

    /** Opens the system page where the user grants the permission to this app. */
    public static void applyPermission(Context context) {
        if (context == null) {
            return;
        }
        // The package URI makes the settings page open on this app's entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What the user chose when asked for the permission: wait, go to the settings, or refuse. */
    public interface OnConfirmResult1 {
        void confirmWaiting();

        void confirmSetting();

        void confirmRefuse();
    }
}
