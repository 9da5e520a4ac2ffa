// Stand-in for androidx.appcompat.app.AppCompatDelegate: keeps the default night mode the app sets.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
    private final Activity activity;
    private int localNightMode = MODE_NIGHT_UNSPECIFIED;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static AppCompatDelegate create(Activity activity) {
        return new AppCompatDelegate(activity);
    }

    /**
     * Only stores the mode; AndroidX also applies it to running activities and recreates them when
     * needed.
     */
    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }

    public void setLocalNightMode(int mode) {
        localNightMode = mode;
    }

    public int getLocalNightMode() {
        return localNightMode;
    }
}
