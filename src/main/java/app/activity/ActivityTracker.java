/*
 * Gives callers one shared object for asking which activity is on top; both getters pass straight
 * to lib_base's ActivityManager, so the answer is whatever it last tracked, and both accessors
 * return the same instance.
 */
package app.activity;

import android.app.Activity;

import com.zenbefen.android.lib_base.base.ActivityManager;

/**
 * The activity on top, as lib_base's ActivityManager tracks it.
 */
public class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker instance() {
        return instance;
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return ActivityManager.getCurrentActivity();
    }

    public Activity currentActivity() {
        return ActivityManager.getCurrentActivity();
    }
}
