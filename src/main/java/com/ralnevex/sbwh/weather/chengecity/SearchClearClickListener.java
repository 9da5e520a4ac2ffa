/*
 * Setting the text, even to empty, notifies every TextWatcher on searchInput, so the search reacts
 * as if the user had deleted the name.
 */
package com.ralnevex.sbwh.weather.chengecity;

import android.view.View;

/**
 * Empties the search field, which brings the hot cities back.
 */
class SearchClearClickListener implements View.OnClickListener {
	private final WeatherAddCityActivity activity;

	SearchClearClickListener(WeatherAddCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
