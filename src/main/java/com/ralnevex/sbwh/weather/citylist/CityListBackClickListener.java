/*
 * Finishes its CityListActivity on any click of the view it is set on.
 */
package com.ralnevex.sbwh.weather.citylist;

import android.view.View;

/**
 * Back in the header: leaves the city list.
 */
class CityListBackClickListener implements View.OnClickListener {
	private final CityListActivity activity;

	CityListBackClickListener(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
