/*
 * ArrayAdapter that inflates weather_city_list_item for each row and writes each city's string
 * into its weather_city_list_item_tv text view.
 */
package com.ralnevex.sbwh.weather.citylist;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralnevex.sbwh.R;

import java.util.List;

/**
 * One row a city name.
 */
class CityListAdapter extends ArrayAdapter<String> {

	CityListAdapter(Context context, List<String> cities) {
		super(context, R.layout.weather_city_list_item, R.id.weather_city_list_item_tv, cities);
	}
}
