/*
 * Parses a JSON reply whose "data" array holds the rows, copies each row's id, title and time into
 * a string map in activity.items, then asks the activity to redraw. Every failure path ends in
 * finishLoading(false) instead.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the news read that day: page 1 replaces the list, later pages add to it.
 */
class ReadLogResponseHandler extends AsyncHttpResponseHandler {
	private final PersonalCenterReadNewsLogActivity activity;

	ReadLogResponseHandler(PersonalCenterReadNewsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// An empty later page leaves the list as it is. An empty page 1 falls through, so the
			// list is cleared and shown empty.
			if (activity.page > 1 && rows.length() == 0) {
				activity.finishLoading(false);
				return;
			}
			// Clearing happens only after the body parsed and "data" was found, so a bad first
			// page keeps the old rows.
			if (activity.page == 1) {
				activity.items.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				// optString gives an empty string for a missing key, so every map always holds all
				// three keys.
				item.put("id", row.optString("id"));
				item.put("title", row.optString("title"));
				item.put("time", row.optString("time"));
				activity.items.add(item);
			}
			activity.updateList();
		} catch (JSONException e) {
			// Reached for a body that is not an object, a missing "data" array, or a row that is
			// not an object. In the last case, rows added before it stay in the list.
			activity.finishLoading(false);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.finishLoading(false);
	}
}
