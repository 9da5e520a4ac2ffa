/*
 * Keeps one lazily created instance around a private SharedPreferences file. Each typed put opens
 * an editor, writes a single value and applies it; each typed get reads a value back, returning
 * the caller's default when the key is absent.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings store: values kept by key in one preferences file.
 */
public class SharedPreferenceService {
    private static final String NAME = "hoge_shared_preference";
    private static SharedPreferenceService instance;
    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        // The application context is kept, so the singleton holds no reference to the activity it
        // was created from.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context only matters on the first call; every later call returns that same instance
     * whatever context it passes.
     */
    public static synchronized SharedPreferenceService getInstance(Context context) {
        if (instance == null) instance = new SharedPreferenceService(context);
        return instance;
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A key written with a different type makes the read throw ClassCastException; for example
     * put("n", 5L) followed by get("n", 0) fails.
     */
    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public float get(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
