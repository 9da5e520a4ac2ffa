/*
 * Places the line's buses on the station list and moves the progress bar. Each bus's "station"
 * index writes its bus number into that station's "bus" column, and the bar shows the highest
 * index reached as a share of the last station.
 */
package com.ralnevex.sbwh.buses.line;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.common.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Where the line's buses are now ("station": the index of the station each has reached): each
 * such station is marked, and the bar shows how far the leading bus has come.
 */
class LinesCallback extends AsyncHttpResponseHandler {
	private final DetailActivity activity;

	LinesCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		// Runs only once StationListCallback has filled the list; otherwise there is nothing to
		// mark.
		if (activity.stationList == null || activity.stationList.isEmpty()) {
			return;
		}
		try {
			JSONArray buses = new JSONObject(content).getJSONObject("data").getJSONArray("buses");
			// Clears every row first, so stations a bus has left lose their marker.
			for (Object row : activity.stationList) {
				((Map) row).put("bus", "");
			}
			int leading = 0;
			for (int i = 0; i < buses.length(); i++) {
				JSONObject bus = buses.getJSONObject(i);
				// A missing "station" throws and stops the update, leaving the columns cleared so
				// far.
				int at = bus.getInt("station");
				// Out-of-range indices are skipped; two buses at one station leave only the later
				// number.
				if (at >= 0 && at < activity.stationList.size()) {
					((Map) activity.stationList.get(at)).put("bus", bus.optString("busNo"));
					// Tracks the furthest index reached, which drives the bar.
					leading = Math.max(leading, at);
				}
			}
			// At least 1, so a single-station list does not divide by zero.
			int last = Math.max(1, activity.stationList.size() - 1);
			// For example, with 11 stations last is 10, and a leading bus at index 5 sets half of
			// LINE_PROGRESS_MAX.
			activity.progressBar.setProgress(leading * ApiUrls.LINE_PROGRESS_MAX / last);
			((android.widget.BaseAdapter) activity.stationListView.getAdapter()).notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
