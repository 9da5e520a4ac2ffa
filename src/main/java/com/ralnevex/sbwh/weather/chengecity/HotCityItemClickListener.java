/*
 * Reads the "cityname" of the clicked hot-city row and hands it to CityChoice, which broadcasts it
 * and closes the screen. A missing key is sent as the text "null".
 */
package com.ralnevex.sbwh.weather.chengecity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A city picked from the hot cities.
 */
class HotCityItemClickListener implements AdapterView.OnItemClickListener {
	private final WeatherAddCityActivity activity;

	HotCityItemClickListener(WeatherAddCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		CityChoice.choose(activity, String.valueOf(item.get("cityname")));
	}
}
