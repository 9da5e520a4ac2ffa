/*
 * Finishes WeatherAddCityActivity without going through CityChoice, so no city broadcast is sent.
 */
package com.ralnevex.sbwh.weather.chengecity;

import android.view.View;

/**
 * Back in the header: keeps the city as it was.
 */
class SearchBackClickListener implements View.OnClickListener {
	private final WeatherAddCityActivity activity;

	SearchBackClickListener(WeatherAddCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
