/*
 * Passes the whole field text to WeatherAddCityActivity.searchCity after every edit; the two
 * earlier hooks do nothing.
 */
package com.ralnevex.sbwh.weather.chengecity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the cities as the name is typed.
 */
class SearchTextWatcher implements TextWatcher {
	private final WeatherAddCityActivity activity;

	SearchTextWatcher(WeatherAddCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each keystroke, deletion or setText, even to empty, starts a search with the full
		// current text.
		activity.searchCity(s.toString());
	}
}
