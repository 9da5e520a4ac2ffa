/*
 * Wraps the process's Application as a singleton context that tracks open activities through
 * lifecycle callbacks. The list holds weak references in creation order, so its last live entry is
 * taken as the top screen and exitApp finishes entries from newest to oldest. getInstance finds
 * the Application by reflection and rebuilds the wrapper when it changes.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The running application as the factory screens reach it: a context over the process's
 * Application, the activities it has open, and leaving the app.
 */
public class BaseApplication extends ContextWrapper {
    private static BaseApplication instance;
    private final Application application;
    /**
     * Weak references keep this list from holding destroyed activities in memory; cleared entries
     * are pruned whenever any activity is destroyed.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private BaseApplication(Application application) {
        super(application);
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { activities.add(new WeakReference<>(a)); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                // Walking backwards lets entries be removed by index without skipping the one
                // after.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity x = activities.get(i).get();
                    if (x == null || x == a) activities.remove(i);
                }
            }
        });
    }

    public static synchronized BaseApplication getInstance() {
        Application app = currentApplication();
        // A different Application, or none, replaces the wrapper; with no Application found,
        // getInstance returns null.
        if (instance == null || instance.application != app) {
            instance = app == null ? null : new BaseApplication(app);
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            // ActivityThread.currentApplication is a hidden platform method reached by reflection;
            // any failure gives null.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Application getApplication() {
        return application;
    }






    /** Whether an activity of that class is open. */
    public boolean hasActivity(Class<?> clazz) {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing() && a.getClass() == clazz) return true;
        }
        return false;
    }

    /** The activity on top, or null. */
    public Activity getActivity() {
        // Newest first: the most recently created activity that is not finishing counts as the
        // top, e.g. with A then B open and B finishing, A is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) return a;
        }
        return null;
    }

    public void exitApp(Activity from, String appName) {
        exitApp();
    }

    public void exitApp() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null) a.finish();
        }
        activities.clear();
    }
}
