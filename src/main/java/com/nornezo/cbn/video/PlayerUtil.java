/*
 * Static helpers for a video player. They find the Activity behind a Context and use it to change
 * orientation or toggle status bar and system UI. They also report Wi-Fi, format durations and
 * percentages, and store playback positions per URL in a private preferences file. Every helper
 * that needs an Activity does nothing when none is found.
 */
package com.nornezo.cbn.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器工具：找到所在 Activity、全屏/状态栏、时间格式、播放进度的保存与读取
 */
public final class PlayerUtil {
    private static final String PROGRESS_SP = "WASU_PLAYER_PROGRESS";

    private PlayerUtil() {
    }

    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        // Unwraps wrapper contexts one level at a time until an Activity appears. A chain that
        // ends in a non-wrapper, non-Activity context gives null.
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static Window getWindow(Context context) {
        Activity activity = scanForActivity(context);
        return activity == null ? null : activity.getWindow();
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = scanForActivity(context);
        if (activity != null) activity.setRequestedOrientation(orientation);
    }

    public static void hideStatusBar(Context context) {
        Window window = getWindow(context);
        if (window != null) window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Context context) {
        Window window = getWindow(context);
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideSystemUI(Context context) {
        Window window = getWindow(context);
        if (window != null) {
            // Hides navigation and status bars together; the sticky immersive flag keeps them
            // hidden again after a swipe brings them back briefly.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showSystemUI(Context context) {
        Window window = getWindow(context);
        // Replaces every visibility flag at once, not only those set by hideSystemUI.
        if (window != null) window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only for an active network that is connected and of Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 0~1 的比例转为百分比文字，如 0.35 为 "35%" */
    public static String parsePercent(float percent) {
        // Rounds to the nearest whole percent: 0.356 gives 35.6, rounded to "36%".
        return Math.round(percent * 100) + "%";
    }

    /** 毫秒转为 "mm:ss"，超过一小时为 "h:mm:ss" */
    public static String stringForTime(long timeMs) {
        // Only durations above zero and below 24 hours are formatted; anything else, including 24
        // hours exactly, gives "00:00".
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) return "00:00";
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        // 65000 ms gives 0 hours and "01:05"; 3725000 ms gives 3725 s, that is 1 h, 2 min and 5 s,
        // and "1:02:05" with unpadded hours.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static String stringForTime(int timeMs) {
        return stringForTime((long) timeMs);
    }

    /** 毫秒转为 "hh:mm:ss" */
    public static String stringForTimeWithHours(long timeMs) {
        if (timeMs <= 0) return "00:00:00";
        long totalSeconds = timeMs / 1000;
        // No upper bound here: 90000000 ms is 90000 s and gives "25:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }

    public static void saveProgress(Context context, String url, long progress) {
        if (context == null || url == null) return;
        SharedPreferences sp = context.getSharedPreferences(PROGRESS_SP, Context.MODE_PRIVATE);
        // apply writes in the background. A later saveProgress for the same URL overwrites the
        // earlier value.
        sp.edit().putLong("progress_" + url, progress).apply();
    }

    public static long getSavedProgress(Context context, String url) {
        if (context == null || url == null) return 0;
        // Gives 0 when nothing was saved for this URL, or when context or url is null.
        return context.getSharedPreferences(PROGRESS_SP, Context.MODE_PRIVATE).getLong("progress_" + url, 0);
    }
}
