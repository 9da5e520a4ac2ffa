/*
 * Publishes the Application through static fields and counts live activities with lifecycle
 * callbacks, which also feed ActivityManager. The fields are first set in attachBaseContext,
 * before onCreate, so code running in between already sees them; onCreate sets them again,
 * switching appContext to getApplicationContext().
 */
package com.zenbefen.android.lib_base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's Application: keeps the process-wide instance and counts the live activities.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    public static BaseApplication application;
    public static Context appContext;

    /**
     * Rises on each create and falls on each destroy, so it counts activities created but not yet
     * destroyed, back-stack ones included.
     */
    private int activityCount = 0;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static BaseApplication getApp() {
        return application;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Finishes every open activity, which ends the app's UI.
     */
    public void finishAllSecondActivity() {
        ActivityManager.finishAll();
    }

    public int getActivityCount() {
        return activityCount;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here because content providers and androidx.startup initializers run after
        // attachBaseContext but before Application.onCreate, and may read these fields.
        instance = this;
        application = this;
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
                ActivityManager.onCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Besides create and destroy, only resume is forwarded; it makes the resumed
                // activity the current one.
                ActivityManager.onResumed(activity);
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
                activityCount--;
                ActivityManager.onDestroyed(activity);
            }
        });
    }
}
