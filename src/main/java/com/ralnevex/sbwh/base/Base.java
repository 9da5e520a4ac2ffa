/*
 * Base activity that tracks in one static flag whether an app screen is between onResume and
 * onPause.
 */
package com.ralnevex.sbwh.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class Base extends FragmentActivity {

	/** Whether one of the app's screens is in front (between its onResume and onPause). */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		// Set before super so code running during the resume already sees true. Android pauses the
		// old screen before resuming the new one, so a switch between two app screens ends with
		// true.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
