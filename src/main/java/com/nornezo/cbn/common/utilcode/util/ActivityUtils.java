/*
 * Checks whether activities are still usable and finds the most recent live one in
 * Utils.ACTIVITIES.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static Activity getTopActivity() {
        // Scans from the end of the list backwards, skipping finishing or destroyed entries, and
        // returns null when none is alive.
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = Utils.ACTIVITIES.get(i);
            if (isActivityAlive(a)) return a;
        }
        return null;
    }

    public static boolean isActivityAlive(Context context) {
        return isActivityAlive(getActivityByContext(context));
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static Activity getActivityByContext(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; an application context or any
        // non-wrapper base ends the loop with null, which isActivityAlive reports as not alive.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
