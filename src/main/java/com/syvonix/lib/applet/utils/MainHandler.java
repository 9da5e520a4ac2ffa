/*
 * Holds one handler on the main looper for posting work to the UI thread, and tells whether the
 * caller is already on it.
 */
package com.syvonix.lib.applet.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main looper: work posted here runs on the UI thread.
 */
public final class MainHandler {

    /**
     * Created when the class loads; get, getHandler and getMainHandler all return this same
     * instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static Handler get() {
        return mainHandler;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; post always queues, even
        // from the main thread.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
