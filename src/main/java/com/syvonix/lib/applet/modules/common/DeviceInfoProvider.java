/*
 * Provides a random UUID as the device id. The id is created on the first call and stored in
 * private SharedPreferences, so later calls, and later runs of the app, return the same value
 * until the app's data is cleared.
 */
package com.syvonix.lib.applet.modules.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id for the runtime's reports: made once, then kept in the app's preferences.
 */
public class DeviceInfoProvider {

    private static final String PREFS = "fin_applet_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    private final Context context;

    public DeviceInfoProvider(Context context) {
        // The application context is kept so the provider does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized stops two threads of the same provider from each creating a different id.
     */
    public synchronized String getDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        // An empty stored value counts as missing and is replaced.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory SharedPreferences already holds
            // the id, so an immediate second call reads the same value.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
