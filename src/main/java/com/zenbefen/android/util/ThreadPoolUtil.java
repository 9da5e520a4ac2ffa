/*
 * Holds a cached pool for one-off work and a four-thread scheduled pool for delayed work; both are
 * static and this class does not shut them down. Fixed-rate work instead gets a single-thread
 * scheduler of its own, which the caller keeps and passes to releaseThreadPool to stop. A delayed
 * task is stopped through its Future instead.
 */
package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared background threads: one-off work, delayed work and work at a fixed rate.
 */
public class ThreadPoolUtil {
    /**
     * Starts threads as they are needed and reuses idle ones.
     */
    private static final ExecutorService cached = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(4);

    public static void executeCachedThread(Runnable runnable) {
        cached.execute(runnable);
    }

    @SuppressWarnings("unchecked")
    public static <T> Future<T> executeScheduledThread(Runnable runnable, long delayMillis) {
        // The cast is unchecked; because the work is a Runnable, get on the future returns null
        // once it finishes.
        return (Future<T>) scheduled.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs the work at a fixed rate on a timer of its own, which {@link #releaseThreadPool(ScheduledExecutorService)} stops. */
    /** Runs the task now and then every period. */
    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable runnable, long periodMillis) {
        return executeScheduleAtFixedRate(runnable, 0, periodMillis);
    }

    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable runnable, long initialDelayMillis, long periodMillis) {
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // Runs start at the initial delay and then every period: with 0 and 1000 they come at 0,
        // 1000 and 2000 ms. A run that throws ends all later runs.
        timer.scheduleAtFixedRate(runnable, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
        return timer;
    }

    public static void releaseThreadPool(ScheduledExecutorService timer) {
        // shutdownNow interrupts a run in progress and drops every later one.
        if (timer != null) timer.shutdownNow();
    }

    public static void releaseThreadPool(Future<?> future) {
        // true interrupts the work if it is already running.
        if (future != null) future.cancel(true);
    }
}
