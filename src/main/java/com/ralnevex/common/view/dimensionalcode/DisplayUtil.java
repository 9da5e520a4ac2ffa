/*
 * Helpers for display sizes: static fields holding the screen size, a lookup of the default
 * display's metrics, and conversion from dp to rounded pixels.
 */
package com.ralnevex.common.view.dimensionalcode;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size, kept by the scanning screen for its finder frame, and dp to pixel sums.
 */
public class DisplayUtil {

	/**
	 * Plain static fields, zero until some caller assigns them.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Fills a new DisplayMetrics from the activity's default display; each call returns a fresh
	 * object.
	 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Multiplies by the density, then adds 0.5 before truncating, to round to the nearest pixel.
	 */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px; negative values
		// truncate toward zero.
		return (int) (dip * scale + 0.5f);
	}
}
