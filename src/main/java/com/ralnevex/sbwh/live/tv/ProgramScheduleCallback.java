/*
 * Turns the schedule response's "data" array into maps for the list in slot 6, then notifies that
 * slot's adapter.
 */
package com.ralnevex.sbwh.live.tv;

import com.loopj.android.http.AsyncHttpResponseHandler;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's programmes: they fill the list of this screen (slot 6), each with its name, start
 * and end, and the time shown.
 */
class ProgramScheduleCallback extends AsyncHttpResponseHandler {
	private final TVLiveActivity activity;

	ProgramScheduleCallback(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// The list is cleared before filling, so each response replaces it; a row missing a
			// field stops the loop, and the adapter is not notified.
			activity.itemLists[6].clear();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map program = new HashMap();
				program.put("name", row.getString("name"));
				program.put("start_time", row.getString("start_time"));
				program.put("end_time", row.getString("end_time"));
				// The time text joins start and end with a dash, so 08:00 and 09:00 give
				// 08:00-09:00.
				program.put("time", row.getString("start_time") + "-" + row.getString("end_time"));
				// Every row starts as not playing, stored as the string "false" rather than a
				// boolean.
				program.put("playing", "false");
				activity.itemLists[6].add(program);
			}
			activity.adapters[6].notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
