/*
 * requestPermissions resolves an Activity from the host, and if everything is already granted it
 * runs the annotated methods at once. Otherwise it asks the system. The activity must then pass
 * the answer to onRequestPermissionsResult, which runs the same methods only when every permission
 * was granted. Nothing is reported for a denial.
 */
package com.zenbefen.thirdlibrary.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Runtime permissions: checks them, asks the system for the missing ones, and when the answer grants
 * them all runs the receivers' methods marked {@link AfterPermissionGranted} with that request code.
 */
public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        // A null context counts as not granted; an empty perms list counts as granted, because the
        // loop never runs.
        if (context == null) return false;
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        // Only an Activity or an androidx Fragment is accepted; any other host, or a fragment with
        // no activity, returns silently.
        Activity activity = host instanceof Activity ? (Activity) host
                : host instanceof androidx.fragment.app.Fragment ? ((androidx.fragment.app.Fragment) host).getActivity() : null;
        if (activity == null) return;
        // When everything is already granted, the methods run synchronously and no system dialog
        // appears.
        if (hasPermissions(activity, perms)) {
            runAnnotatedMethods(host, requestCode);
            return;
        }
        // The answer arrives in the activity's onRequestPermissionsResult even when the host is a
        // fragment, so that callback must forward it here.
        activity.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // An empty result, as when the request is cancelled, runs nothing.
        if (grantResults.length == 0) return;
        for (int result : grantResults) {
            // A single denial stops everything, so no annotated method runs.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        for (Object receiver : receivers) runAnnotatedMethods(receiver, requestCode);
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks up to, but not including, Object, so annotated private methods in superclasses are
        // found as well.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = m.getAnnotation(AfterPermissionGranted.class);
                // Methods with parameters are skipped without any error.
                if (ann == null || ann.value() != requestCode || m.getParameterTypes().length != 0) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(receiver);
                } catch (Exception e) {
                    // Wraps every failure, including an exception thrown inside the method itself,
                    // in an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
