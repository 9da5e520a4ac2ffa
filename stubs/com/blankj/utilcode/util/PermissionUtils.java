// Stand-in for com.blankj.utilcode.util.PermissionUtils: checks the requested permissions (or permission groups) with
// the platform; asks the rationale listener first when some are missing, then reports granted/denied lists. The
// request itself is made from the app's current activity.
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

    private static Context appContext;
    private static Activity topActivity;
    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationale;
    private SingleCallback callback;
    private SimpleCallback simpleCallback;

    /** Where requests are made from: the app's application (for checks) and its top activity. */
    public static void setHost(Application application, Activity activity) {
        appContext = application;
        topActivity = activity;
    }

    private static Context context() {
        if (appContext != null) return appContext;
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                appContext = app;
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, android.os.Bundle b) { topActivity = a; }
                    public void onActivityStarted(Activity a) {}
                    public void onActivityResumed(Activity a) { topActivity = a; }
                    public void onActivityPaused(Activity a) {}
                    public void onActivityStopped(Activity a) {}
                    public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
                    public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
                });
            }
            return app;
        } catch (Exception e) {
            return null;
        }
    }

    /** The resumed activity from the platform's activity records (for activities created before the callbacks ran). */
    private static Activity resumedActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            java.lang.reflect.Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((java.util.Map<?, ?>) activities.get(thread)).values()) {
                java.lang.reflect.Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                if (paused.getBoolean(record)) continue;
                java.lang.reflect.Field activity = record.getClass().getDeclaredField("activity");
                activity.setAccessible(true);
                return (Activity) activity.get(record);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private PermissionUtils(String... perms) {
        Set<String> set = new LinkedHashSet<>();
        for (String p : perms) set.addAll(expand(p));
        permissions.addAll(set);
    }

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

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(p)) missing.add(p);
        if (missing.isEmpty()) {
            report();
            return;
        }
        context();
        Activity activity = topActivity != null ? topActivity : resumedActivity();
        if (rationale != null && activity != null) {
            rationale.rationale(activity, missing, again -> {
                if (again) activity.requestPermissions(missing.toArray(new String[0]), 0x0B1A);
                report();
            });
            return;
        }
        if (activity != null) activity.requestPermissions(missing.toArray(new String[0]), 0x0B1A);
        report();
    }

    private void report() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) (isGranted(p) ? granted : denied).add(p);
        boolean all = denied.isEmpty();
        if (callback != null) callback.callback(all, granted, new ArrayList<>(), denied);
        if (simpleCallback != null) {
            if (all) simpleCallback.onGranted();
            else simpleCallback.onDenied();
        }
    }
}
