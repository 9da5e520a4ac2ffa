/*
 * Broadcasts the chosen city and then finishes the add-city screen. ACTION is the intent action
 * and also the key of the "ok" flag, and the city name goes under ACTION plus "_cityName".
 */
package com.ralnevex.sbwh.weather.chengecity;

import android.content.Intent;

/**
 * Tells the weather screen the city chosen, and leaves.
 */
class CityChoice {
	static final String ACTION = "com.ralnevex.sbwh.weather.chengecity.WeatherAddCityActivity";

	static void choose(WeatherAddCityActivity activity, String cityName) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(ACTION, "ok");
		intent.putExtra(ACTION + "_cityName", cityName);
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
