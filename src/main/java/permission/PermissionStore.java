/*
 * Keeps named yes/no grants in one private preferences file, shared by the whole process through a
 * lazily made singleton.
 */
package permission;

import android.content.Context;
import android.content.SharedPreferences;

/** Grants a web page's origin was given, kept across starts. */
public final class PermissionStore {
    private static PermissionStore instance;
    private final SharedPreferences prefs;

    private PermissionStore(Context context) {
        // The application context keeps the store from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("hoo_web_permissions", Context.MODE_PRIVATE);
    }

    public static synchronized PermissionStore getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionStore(context);
        }
        return instance;
    }

    public boolean isGranted(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setGranted(String key, boolean granted) {
        // apply updates memory now and writes to disk in the background.
        prefs.edit().putBoolean(key, granted).apply();
    }
}
