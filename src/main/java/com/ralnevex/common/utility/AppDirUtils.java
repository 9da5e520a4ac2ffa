/*
 * Static helpers for the screens: the last part of the package name, the version name, blank
 * checks, toasts, and whether the network allows a refresh.
 */
package com.ralnevex.common.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * The app's folder name, its version and small checks shared by the screens.
 */
public class AppDirUtils {

	/** The app's folder on external storage: the last part of its package name. */
	public static String getAppDirName(Context context) {
		String name = context.getPackageName();
		// Takes the text after the last dot: com.example.app gives app, and a name without dots is
		// returned whole because lastIndexOf gives -1.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string when the package can't be found.
			return "";
		}
	}

	/** Null, or blank text. */
	public static boolean isEmpty(Object value) {
		// Checks the value's text, so whitespace alone counts as empty: "  " gives true.
		return value == null || value.toString().trim().length() == 0;
	}

	public static String valueOrDefault(String value, String fallback) {
		return value == null ? fallback : value;
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Whether cached content should be fetched again: when the network can be reached (on Wi-Fi only,
	 * if wifiOnly).
	 */
	public static boolean shouldRefresh(Context context, boolean wifiOnly) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No connectivity service, no active network, or a network not yet connected all mean no
		// refresh.
		if (info == null || !info.isConnected()) {
			return false;
		}
		return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isCacheStale(Context context, boolean wifiOnly) {
		// Gives the same answer as shouldRefresh.
		return shouldRefresh(context, wifiOnly);
	}
}
