/*
 * Map button that opens MapActivity with a copy of the line's station rows and the line name.
 */
package com.ralnevex.sbwh.buses.line;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The map button: the line's stations (and its buses) on the map.
 */
class MapClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	MapClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		// Does nothing until the stations have loaded.
		if (activity.stationList == null || activity.stationList.isEmpty()) {
			return;
		}
		Intent intent = new Intent(activity, MapActivity.class);
		// Copied into a new ArrayList so the extra is Serializable and holds the rows as they were
		// at the click.
		intent.putExtra("mapList", (Serializable) new ArrayList(activity.stationList));
		intent.putExtra("name", activity.lineName);
		activity.startActivity(intent);
	}
}
