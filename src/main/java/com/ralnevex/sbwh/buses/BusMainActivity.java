/*
 * Creates a BusMainFragment on startup and passes it, with the view id
 * activity_base_fragment_layout, to the chained calls after super.onCreate; key presses are
 * logged, then handled as usual.
 */
package com.ralnevex.sbwh.buses;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

/**
 * 公交主界面
 */
public class BusMainActivity extends BaseExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BusMainFragment fragment = new BusMainFragment();
		android.support.v4.app.ap fragmentTransaction = f().a();
		fragmentTransaction.a(R.id.activity_base_fragment_layout, fragment);
		fragmentTransaction.a();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the action code is logged; returning the superclass result leaves key handling
		// unchanged.
		Log.e("onkeydown", event.getAction() + "");
		return super.onKeyDown(keyCode, event);
	}
}
