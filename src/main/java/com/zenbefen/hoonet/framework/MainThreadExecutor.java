/*
 * One process-wide instance holds a single Handler on the main looper, so any thread can hand it
 * work that then runs on the UI thread, in posting order.
 */
package com.zenbefen.hoonet.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts SDK callbacks to the main thread.
 */
public class MainThreadExecutor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
