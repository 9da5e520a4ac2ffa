/*
 * Static access to one private SharedPreferences file. Every read and write goes through
 * preferences(), which opens the file on first use, and only the first init that finds it unopened
 * chooses the context.
 */
package com.ralnevex.common.config;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (city, theme, switches, versions), in one shared preferences file. The
 * app's Application inits it; used before that, it opens the file of the running application.
 */
public class Preferences {

	private static final String NAME = "com.ralnevex.sbwh.preferences";
	private static SharedPreferences preferences;

	public static void init(Context context) {
		if (preferences == null) {
			preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
	}

	private static SharedPreferences preferences() {
		if (preferences == null) {
			// ActivityThread.currentApplication is a hidden platform method that gives the running
			// Application, so calls made before the app's own init still find a context.
			init(ActivityThread.currentApplication());
		}
		return preferences;
	}

	public static String getString(String key) {
		return preferences().getString(key, null);
	}

	public static String getString(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		// apply updates the in-memory values at once and writes the file in the background, so a
		// following get sees the new value.
		preferences().edit().putString(key, value).apply();
	}

	public static int getInt(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences().getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).apply();
	}
}
