/*
 * Top-level screen where back must be pressed twice within two seconds to finish; the first press
 * only shows a hint.
 */
package com.ralnevex.sbwh.base;

import android.os.SystemClock;
import android.widget.Toast;

import com.ralnevex.sbwh.R;

/**
 * A top-level fragment screen: back leaves it only when pressed twice within two seconds.
 */
public class BaseExitActivity extends BaseActivity {

	/**
	 * Zero means no back press has been recorded yet; uptimeMillis after boot is always positive.
	 */
	private long lastBackTime;

	@Override
	public void onBackPressed() {
		long now = SystemClock.uptimeMillis();
		// For example, presses at 5000 ms and 6500 ms finish (1500 < 2000), but a second press at
		// 7200 ms only shows the hint again and restarts the window.
		if (lastBackTime != 0 && now - lastBackTime < 2000) {
			finish();
		} else {
			lastBackTime = now;
			Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
		}
	}
}
