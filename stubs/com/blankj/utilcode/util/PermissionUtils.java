// Stand-in for com.blankj.utilcode.util.PermissionUtils: checks the requested permissions (or permission groups) with
// the platform. When some are missing it asks, as the library does, from its own transparent activity
// (UtilsTransActivity): there, on the main thread, the rationale listener is asked first, then the system request is
// made, and the granted/denied lists are reported once the user has answered.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    public interface OnRationaleListener {
        void rationale(Activity activity, List<String> permissions, ShouldRequest shouldRequest);

        interface ShouldRequest {
            void start(boolean again);
        }
    }

    public interface SingleCallback {
        void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied);
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /** The request the transparent activity is asking for (the library keeps one at a time). */
    private static PermissionUtils current;
    private final List<String> permissions = new ArrayList<>();
    private final List<String> missing = new ArrayList<>();
    private OnRationaleListener rationale;
    private SingleCallback callback;
    private SimpleCallback simpleCallback;

    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private PermissionUtils(String... perms) {
        Set<String> set = new LinkedHashSet<>();
        for (String p : perms) set.addAll(expand(p));
        permissions.addAll(set);
    }

    /**
     * Only these six group names are expanded, and PHONE gives just two permissions; blankj's
     * PermissionConstants groups hold more permissions, and group names not listed here are
     * checked as literal permission names.
     */
    private static List<String> expand(String p) {
        switch (p) {
            case "CALENDAR":
                return Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            case "CAMERA":
                return Arrays.asList(Manifest.permission.CAMERA);
            case "MICROPHONE":
                return Arrays.asList(Manifest.permission.RECORD_AUDIO);
            case "LOCATION":
                return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            case "STORAGE":
                return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case "PHONE":
                return Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
            default:
                return Arrays.asList(p);
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /**
     * Always asks the platform, with no API level check; blankj's isGranted counts every
     * permission as granted below Android 6.
     */
    public static boolean isGranted(String... permissions) {
        Context c = context();
        if (c == null) return false;
        for (String p : permissions) {
            for (String q : expand(p)) {
                if (c.checkSelfPermission(q) != PackageManager.PERMISSION_GRANTED) return false;
            }
        }
        return true;
    }

    public static void launchAppDetailsSettings() {
        Context c = context();
        if (c == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(SingleCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.simpleCallback = callback;
        return this;
    }

    /** Reports at once when all are granted; otherwise starts the transparent activity that asks. */
    public void request() {
        for (String p : permissions) if (!isGranted(p)) missing.add(p);
        Context c = context();
        if (missing.isEmpty() || c == null) {
            report();
            return;
        }
        current = this;
        c.startActivity(new Intent(c, UtilsTransActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The transparent activity is up (main thread): the rationale first, if given, then the system request. */
    static void onCreated(UtilsTransActivity activity) {
        PermissionUtils request = current;
        if (request == null) {
            activity.finish();
            return;
        }
        if (request.rationale == null) {
            activity.requestPermissions(request.missing.toArray(new String[0]), 1);
            return;
        }
        request.rationale.rationale(activity, request.missing, again -> {
            if (again) {
                activity.requestPermissions(request.missing.toArray(new String[0]), 1);
            } else {
                onAnswered(activity);
            }
        });
    }

    /** The user has answered (or turned the rationale down): the activity closes and the request reports. */
    static void onAnswered(UtilsTransActivity activity) {
        PermissionUtils request = current;
        current = null;
        activity.finish();
        if (request != null) request.report();
    }

    private void report() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) (isGranted(p) ? granted : denied).add(p);
        boolean all = denied.isEmpty();
        // deniedForever is always empty in this stub; blankj fills it with the denied permissions
        // whose rationale the system no longer shows.
        if (callback != null) callback.callback(all, granted, new ArrayList<>(), denied);
        if (simpleCallback != null) {
            if (all) simpleCallback.onGranted();
            else simpleCallback.onDenied();
        }
    }
}
