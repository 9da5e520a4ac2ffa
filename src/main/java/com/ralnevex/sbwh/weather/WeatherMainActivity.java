/*
 * Puts a WeatherMainFragment into the base layout's container on first creation only. When state
 * is being restored, it returns early and leaves the fragment manager to restore the existing
 * fragment.
 */
package com.ralnevex.sbwh.weather;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.BaseExitActivity;

public class WeatherMainActivity extends BaseExitActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		WeatherMainFragment mainfragemnt = new WeatherMainFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


		transaction.add(R.id.activity_base_fragment_layout, mainfragemnt);
		transaction.commit();
	}

}
