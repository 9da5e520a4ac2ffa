/*
 * Tracks activities through weak references, fed by the application's lifecycle callbacks:
 * creation appends, resuming moves an activity to the end, destruction removes it. The newest
 * resumed therefore sits last, where getCurrentActivity starts its backward walk.
 */
package com.zenbefen.android.lib_base.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities; the current one is the last resumed that is still alive.
 */
public class ActivityManager {
    private static final List<WeakReference<Activity>> stack = new ArrayList<>();

    static synchronized void onCreated(Activity activity) {
        stack.add(new WeakReference<>(activity));
    }

    static synchronized void onResumed(Activity activity) {
        // Removing first keeps one entry per activity; without it a resumed activity would be
        // listed twice.
        remove(activity);
        stack.add(new WeakReference<>(activity));
    }

    static synchronized void onDestroyed(Activity activity) {
        remove(activity);
    }

    private static void remove(Activity activity) {
        // Walks backward so removing index i does not shift entries still to visit; collected
        // references are dropped on the way.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity) stack.remove(i);
        }
    }

    public static synchronized Activity getCurrentActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a != null && !a.isFinishing()) return a;
        }
        return null;
    }

    public static synchronized List<Activity> getActivities() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> r : stack) {
            if (r.get() != null) list.add(r.get());
        }
        return list;
    }

    public static synchronized void finishAll() {
        // getActivities returns a new list, so finishing does not change the list being walked.
        for (Activity a : getActivities()) a.finish();
    }
}
