/*
 * Holds the Application for the rest of the library and tracks live activities through lifecycle
 * callbacks registered in init(). getApp() returns the stored application. If none is stored, on
 * first use it finds the application through reflection and runs init() with it, so callers need
 * not call init() first. The activity list keeps each activity at most once, ordered by its most
 * recent creation or resume.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 工具类入口：保存 Application，并记录当前存活的 Activity（最近的在最后）
 */
public final class Utils {
    private static Application sApp;
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private Utils() {
    }

    public static void init(Application app) {
        // A null app, or the app already stored, returns early so the callbacks are not registered
        // twice for the same application.
        if (app == null || sApp == app) return;
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                top(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    /**
     * Removing before appending keeps one entry per activity: with [A, B], resuming A gives [B,
     * A].
     */
    private static void top(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    /** The application given to init, else the current application found through ActivityThread. */
    public static Application getApp() {
        if (sApp != null) return sApp;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                init((Application) app);
                return sApp;
            }
        } catch (ReflectiveOperationException ignored) {
            // falls through to the failure below
        }
        // Reached when reflection fails or returns something other than an Application.
        throw new NullPointerException("reflect failed.");
    }
}
