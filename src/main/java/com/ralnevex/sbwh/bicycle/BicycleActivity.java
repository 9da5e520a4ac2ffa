/*
 * Creates a BicycleFragment on startup and passes it, with the view id
 * activity_base_fragment_layout, to the chained calls that follow super.onCreate.
 */
package com.ralnevex.sbwh.bicycle;

import android.os.Bundle;
import android.support.v4.app.ap;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

/**
 * 公共自行车主界面
 */

public class BicycleActivity extends BaseExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BicycleFragment fragment = new BicycleFragment();
		ap fragmentTransaction = f().a();
		fragmentTransaction.a(R.id.activity_base_fragment_layout, fragment);
		fragmentTransaction.a();
	}

}
